/*
 * Handles the two click actions of the international service payment form, choosing between them
 * by caseIndex. Both paths read the fragment's binding and view models directly, and
 * requireActivity() needs the fragment attached. The validation path first computes an error flag
 * and message for each input without touching any view. It then applies them all at once, moves
 * focus to one failing field, and only when nothing failed runs two ejecutarComandoSinAccion
 * checks in order. If both pass, it starts a request through DeudaFetcher.
 */
package app.dispatch2

import android.content.Context
import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.parseAmount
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
      // Either case casts the argument to View, so passing anything else throws
      // ClassCastException.
      0 -> continuarConTipoInter(view as View)
      else -> validarFormulario(view as View)
    }
  }

  private fun continuarConTipoInter(view: View) {
    // Moving focus to the root layout takes it off any text field before the command or toast.
    fragment.binding.layout.requestFocus()
    val tipoInter = fragment.obtenerTipoInter()
    if (tipoInter != null) {
      // The callback given to the "LDIR" command is what loads the directory for this user and the
      // selected type's service.
      fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
        TipoServicio.BANCA_MOVIL_NACIONAL,
        "LDIR",
        fragment.requireActivity(),
        { fragment.bribeRaViewModel.cargarDirectorio(usuario, tipoInter.tipoServicio); Unit }
      )
    } else {
      // With no type selected, only a toast is shown, using the same message as the radio group
      // error, and no command runs.
      val errorTxt = fragment.getString(StringResources.pago_servicio_inter_radio_tipo_error_no_seleccionado)
      val context = fragment.requireContext()
      AppUtils.showToast(context, errorTxt)
      return
    }
  }

  private fun validarFormulario(view: View) {
    val TAG = PagoServicioInterFragment.TAG
    // Each check below only records a flag and a message; every view update happens together after
    // all checks.
    val hayErrorSpinen = fragment.binding.sourceAccountSpinner.hasNoSelection()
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
    if (fragment.binding.typeRadioGroup.getCheckedRadioButtonId() == -1) {
      errorTipoPago = true
      desc = fragment.getString(StringResources.pago_servicio_inter_radio_tipo_error_no_seleccionado)
      tipoInter = null
    } else {
      tipoInter = fragment.obtenerTipoInter()
    }
    var c = fragment.binding.codeField.text.toString()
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
      val monto = fragment.binding.amountField.text.toString()
      var numero: BigDecimal?
      try {
        // A parse exception is logged and turned into null, so it lands in the format error below
        // instead of escaping.
        numero = monto.parseAmount()
      } catch (e: Exception) {
        Log.w(TAG, "Monto inválido: $monto", e)
        numero = null
      }

      // The checks run in order: blank, then unparseable or not positive, then below the minimum,
      // above the maximum, and above the available balance, and the first failure picks the
      // message; for example, "0" gives the format error, not the minimum one.
      if (monto.isBlank()) {
        errorMonto = true
        textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_vacio)
      } else if (numero == null || numero.compareTo(BigDecimal.ZERO) <= 0) {
        errorMonto = true
        textoErrorMonto = fragment.getString(StringResources.pago_servicio_inter_edittext_monto_error_formato)
      } else {
        // The limits come from the INTER_PREPAGO method; when none are returned, the amount is
        // rejected with the minimum message.
        val limite = fragment.bancaMovilViewModel.limiteServicioBolivares(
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
            // With no account selected, the balance check is skipped; the empty spinner is
            // reported by its own flag.
            val cuentaBancaria: CuentaBancaria? = fragment.binding.sourceAccountSpinner.peekItem<CuentaBancaria>()
            if (cuentaBancaria != null) {
              val disponible = cuentaBancaria.getSaldoDisponible()
              if (numero > disponible.valor) {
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
    val datosServicio = fragment.binding.descriptionField.text.toString()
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
    val invitado = fragment.bancaMovilViewModel.usuarioActual().isInvitado
    // Para invitados el código de suscriptor no se marca como error
    if (errorCodigo && invitado) {
      errorCodigo = false
    }
    // Every error state is switched on or off here, so an error from an earlier attempt disappears
    // once that field is valid.
    fragment.binding.sourceAccountSpinner.setErrorEnabled(hayErrorSpinen)
    fragment.binding.typeErrorText.setVisibility(if (errorTipoPago) View.VISIBLE else View.GONE)
    fragment.binding.codeLayout.setErrorEnabled(errorCodigo)
    fragment.binding.amountLayout.setErrorEnabled(errorMonto)
    fragment.binding.descriptionLayout.setErrorEnabled(errorDatos)

    var requestFocusView: TextInputEditText? = null
    // Focus targets are assigned in the order description, amount, code, so the last one wins;
    // with both amount and code errors, the code field gets focus and the keyboard.
    if (errorDatos) {
      fragment.binding.descriptionLayout.setError(textoErrorDatos)
      requestFocusView = fragment.binding.descriptionField
    }
    if (errorMonto) {
      fragment.binding.amountLayout.setError(textoErrorMonto)
      requestFocusView = fragment.binding.amountField
    }
    if (errorCodigo) {
      fragment.binding.codeLayout.setError(textoErrorSuscriptor)
      requestFocusView = fragment.binding.codeField
    }
    if (errorTipoPago) {
      fragment.binding.typeErrorText.setText(desc)
    }
    if (hayErrorSpinen) {
      fragment.binding.sourceAccountSpinner.setError(textoErrorSpinner)
    }
    if (requestFocusView != null) {
      AppUtils.focusAndShowKeyboard(requestFocusView)
    }
    var bloquear = false
    // A guest with no beneficiary chosen gets a warning dialog, and submission is blocked even
    // when every field is valid.
    if (invitado && fragment.bribeRaViewModel.beneficiario.value == null) {
      bloquear = true
      DialogHelper.showWarning(
        fragment.requireActivity(),
        "$TAG:INTER_beneficiario_no_seleccionado",
        fragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado)
      )
    }
    // When no text field failed, focus returns to the layout so no field keeps the cursor.
    if (!errorCodigo && !errorMonto && !errorDatos) {
      fragment.binding.layout.requestFocus()
    }
    // Any flag, including the spinner, type and guest block, stops here, before any command runs.
    if (hayErrorSpinen || errorTipoPago || errorCodigo || errorMonto || errorDatos || bloquear) {
      return
    }
    fragment.binding.layout.requestFocus()
    // The type is read again from the fragment after all checks passed; the !! throws if it comes
    // back null.
    val tipoInterFinal = fragment.obtenerTipoInter()!!
    // The "CINT" command must succeed first, then the command named by the selected type's service
    // method; a false from either ends the attempt with no request.
    if (!fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
        TipoServicio.BANCA_MOVIL_NACIONAL,
        "CINT",
        fragment.requireActivity(),
        null
      )
    ) {
      return
    } else if (!fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
        TipoServicio.BANCA_MOVIL_NACIONAL,
        tipoInterFinal.tipoServicio.metodo,
        fragment.requireActivity(),
        null
      )
    ) {
      return
    } else {
      val vm = fragment.bribeRaViewModel
      // POSTPAGO requests the debt query state, and PREPAGO shows the plain loading state; the
      // code field text is read when the block runs.
      vm.launchLoadingByType(
        vm.estadoSolicitud,
        if (tipoInterFinal == PagoServicio.TipoInter.POSTPAGO) BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA else BribeRaViewModel.TipoSolicitud.CARGANDO,
        vm.resultadoSolicitud,
        false,
      ) { DeudaFetcher(vm, usuario, fragment.binding.codeField.text.toString(), tipoInterFinal)() }
    }
  }
}
