package app.dispatch2

import android.content.Context
import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.compareToMonto
import app.extensions.launchLoadingByType
import app.extensions.parseAmount
import app.host.DialogHost
import app.bribera.DeudaFetcher
import app.resources2.DimenIds
import app.resources2.StringResources
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

// ── PagoServicioInterFragment ──

 class PagoInterActionHandler(
    val fragment: PagoServicioInterFragment, val usuario: Usuario,
    val caseIndex: Int
) : Function1<Any?, Unit> {
  // 0: continúa con el tipo de pago seleccionado; otro valor: valida el formulario y lanza la consulta
  override fun invoke(view: Any?) {
    when (caseIndex) {
      0 -> continuarConTipoInter(view as View)
      else -> validarFormulario(view as View)
    }
  }

  private fun continuarConTipoInter(view: View) {
    fragment.binding.contenedor.requestFocus()
    val tipoInter = fragment.obtenerTipoInter()
    if (tipoInter != null) {
      BancaMovilActivityViewModel.ejecutarComandoSinAccion(
        fragment.bancaMovilViewModel,
        TipoServicio.BANCA_MOVIL_NACIONAL,
        "LDIR",
        fragment.obtenerActividad() as DialogHost,
        PagoInterTipoAction(fragment, usuario, tipoInter, 1)
      )
    } else {
      val errorTxt = fragment.getString(StringResources.pago_servicio_inter_radio_tipo_error_no_seleccionado)
      val context = fragment.obtenerActividad() as Context
      AppUtils.showToast(context, errorTxt)
      return
    }
  }

  private fun validarFormulario(view: View) {
    val TAG = PagoServicioInterFragment.TAG
    val hayErrorSpinen = fragment.binding.spinnerCuentaOrigen.hasNoSelection()
    var errorMonto = false
    var errorCodigo = false
    var errorTipoPago = false
    var textoErrorSpinner: String? = null
    var desc: String? = null
    var errorDatos = false
    if (hayErrorSpinen) {
      textoErrorSpinner = fragment.getString(StringResources.pago_servicio_inter_spinner_cuenta_origen_error_no_seleccionada)
    }
    val tipoInter: PagoServicio.TipoInter?
    if (fragment.binding.radioGroupTipo.getCheckedRadioButtonId() == -1) {
      errorTipoPago = true
      desc = fragment.getString(StringResources.pago_servicio_inter_radio_tipo_error_no_seleccionado)
      tipoInter = null
    } else {
      tipoInter = fragment.obtenerTipoInter()
    }
    var c = fragment.binding.editTextCodigoSuscriptor.text.toString()
    val textoErrorSuscriptor: String?
    if (c.isBlank()) {
      errorCodigo = true
      textoErrorSuscriptor = fragment.getString(StringResources.pago_servicio_inter_edittext_codigo_suscriptor_error_vacio)
    } else if (c.length < fragment.resources.getInteger(DimenIds.codigo_inter_len)) {
      errorCodigo = true
      textoErrorSuscriptor = fragment.getString(StringResources.pago_servicio_inter_edittext_codigo_suscriptor_error_longitud,
        fragment.resources.getInteger(DimenIds.codigo_inter_len))
    } else {
      textoErrorSuscriptor = null
    }
    var textoErrorMonto: String?
    if (tipoInter == PagoServicio.TipoInter.PREPAGO) {
      val monto = fragment.binding.editTextMonto.text.toString()
      var numero: BigDecimal?
      try {
        numero = parseAmount(monto)
      } catch (e: Exception) {
        Log.w(TAG, "Monto inválido: $monto", e)
        numero = null
      }

      if (monto.isBlank()) {
        errorMonto = true
        textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_vacio)
      } else if (numero == null || numero.compareTo(BigDecimal.ZERO) <= 0) {
        errorMonto = true
        textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_formato)
      } else {
        val limite = BancaMovilActivityViewModel.limiteServicioBolivares(
          fragment.bancaMovilViewModel,
          PagoServicio.Tipo.INTER_PREPAGO.metodo
        )
        if (limite != null) {
          val minimum = limite.minNatural
          if (numero!!.compareTo(minimum) < 0) {
            Log.v(TAG, "Numero: $numero menor que $minimum")
            errorMonto = true
            textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_minimo)
          } else if (!fragment.validarMontoMaximo(numero)) {
            errorMonto = true
            textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_maximo)
          } else {
            val selectedItem = CustomMaterialSpinnerDropdown.peekItemSeleccionado(
              fragment.binding.spinnerCuentaOrigen
            )
            var cuentaBancaria: CuentaBancaria? = null
            if (selectedItem is CustomSpinnerTextView.Item.Objeto) {
              var objeto = selectedItem as CustomSpinnerTextView.Item.Objeto
              if (objeto.datos is CuentaBancaria) {
                cuentaBancaria = objeto.datos as CuentaBancaria
              }
            }
            if (cuentaBancaria != null) {
              val disponible = cuentaBancaria.saldoDisponible
              if (compareToMonto(numero, disponible) > 0) {
                Log.v(TAG, "Numero: " + numero + " mayor al saldo disponible: " + disponible)
                errorMonto = true
                textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_saldo_insuficiente)
              } else {
                textoErrorMonto = null
              }
            } else {
              textoErrorMonto = null
            }
          }
        } else {
          errorMonto = true
          textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_minimo)
        }
      }
    } else {
      textoErrorMonto = null
    }
    val datosServicio = fragment.binding.editTextDescripcion.text.toString()
    var textoErrorDatos: String?
    if (datosServicio.isBlank()) {
      errorDatos = true
      textoErrorDatos = fragment.getString(StringResources.pago_servicio_inter_edittext_descripcion_error_vacio)
    } else if (!AppUtils.NAME_PATTERN.matches(datosServicio)) {
      errorDatos = true
      textoErrorDatos = fragment.getString(StringResources.pago_servicio_inter_edittext_descripcion_error_caracteres_invalidos)
    } else {
      textoErrorDatos = null
    }
    val invitado = fragment.bancaMovilViewModel.obtenerUsuario().isInvitado
    // Para invitados el código de suscriptor no se marca como error
    if (errorCodigo && invitado) {
      errorCodigo = false
    }
    fragment.binding.spinnerCuentaOrigen.setErrorEnabled(hayErrorSpinen)
    fragment.binding.textViewErrorTipo.setVisibility(if (errorTipoPago) View.VISIBLE else View.GONE)
    fragment.binding.layoutCodigoSuscriptor.setErrorEnabled(errorCodigo)
    fragment.binding.layoutMonto.setErrorEnabled(errorMonto)
    fragment.binding.layoutDescripcion.setErrorEnabled(errorDatos)

    var requestFocusView: TextInputEditText? = null
    if (errorDatos) {
      fragment.binding.layoutDescripcion.setError(textoErrorDatos)
      requestFocusView = fragment.binding.editTextDescripcion
    }
    if (errorMonto) {
      fragment.binding.layoutMonto.setError(textoErrorMonto)
      requestFocusView = fragment.binding.editTextMonto
    }
    if (errorCodigo) {
      fragment.binding.layoutCodigoSuscriptor.setError(textoErrorSuscriptor)
      requestFocusView = fragment.binding.editTextCodigoSuscriptor
    }
    if (errorTipoPago) {
      fragment.binding.textViewErrorTipo.setText(desc)
    }
    if (hayErrorSpinen) {
      fragment.binding.spinnerCuentaOrigen.setError(textoErrorSpinner)
    }
    if (requestFocusView != null) {
      AppUtils.focusAndShowKeyboard(requestFocusView)
    }
    var bloquear = false
    if (invitado && fragment.bribeRaViewModel.beneficiarioSeleccionado.value == null) {
      bloquear = true
      DialogHelper.showWarning(
        fragment.obtenerActividad() as DialogHost,
        "$TAG:INTER_beneficiario_no_seleccionado",
        fragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado)
      )
    }
    if (!errorCodigo && !errorMonto && !errorDatos) {
      fragment.binding.contenedor.requestFocus()
    }
    if (hayErrorSpinen || errorTipoPago || errorCodigo || errorMonto || errorDatos || bloquear) {
      return
    }
    fragment.binding.contenedor.requestFocus()
    val tipoInterFinal = fragment.obtenerTipoInter()!!
    if (!BancaMovilActivityViewModel.ejecutarComandoSinAccion(
        fragment.bancaMovilViewModel,
        TipoServicio.BANCA_MOVIL_NACIONAL,
        "CINT",
        fragment.obtenerActividad() as DialogHost,
        null
      )
    ) {
      return
    } else if (!BancaMovilActivityViewModel.ejecutarComandoSinAccion(
        fragment.bancaMovilViewModel,
        TipoServicio.BANCA_MOVIL_NACIONAL,
        tipoInterFinal.tipoServicio.metodo,
        fragment.obtenerActividad() as DialogHost,
        null
      )
    ) {
      return
    } else {
      val vm = fragment.bribeRaViewModel
      launchLoadingByType(
        vm,
        vm.estadoSolicitud,
        if (tipoInterFinal == PagoServicio.TipoInter.POSTPAGO) BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA else BribeRaViewModel.TipoSolicitud.CARGANDO,
        vm.resultadoSolicitud,
        false,
        DeudaFetcher(vm, usuario, fragment.binding.editTextCodigoSuscriptor.text.toString(), tipoInterFinal)
      )
    }
  }
}
