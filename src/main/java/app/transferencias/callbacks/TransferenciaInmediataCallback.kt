/*
 * Handles the events of the immediate-transfer form in TransferenciaInmediataTitularOtroFragment.
 * One class serves many callbacks: the constructor fixes caseIndex, and invoke casts its single
 * argument to the type that case expects. The cases cover choosing a beneficiario, locking the
 * fields to it, importing data, showing errors and progress, labelling banks, opening the
 * directory and validating and submitting the form. All of them read and write the fragment's
 * binding and its two view models (transferenciasViewModel and bancaMovilViewModel), so they share
 * the fragment's state. Every case returns Unit except case 4, which returns a label String.
 */
package app.transferencias.callbacks

import android.os.Parcelable
import android.util.Log
import android.view.View
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import app.dialog.DialogHelper as Dialogs
import app.extensions.compareTo
import app.extensions.parseAmount
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment
import androidx.fragment.app.FragmentActivity as DialogHost

// Callbacks of TransferenciaInmediataTitularOtroFragment; caseIndex selects which one runs.
class TransferenciaInmediataCallback(val fragment: TransferenciaInmediataTitularOtroFragment, val caseIndex: Int) : Function1<Any?, Any?> {
  /**
   * Dispatches on caseIndex. A wrong argument type for the case throws ClassCastException. Any
   * value not in 0..7 falls to the error-handling branch.
   */
  override fun invoke(p1: Any?): Any? {
    return when (caseIndex) {
      // Handles a picked beneficiario: errors are cleared first, so stale messages do not stay on
      // fields the new beneficiario will refill.
      0 -> {
        val beneficiario = p1 as Beneficiario
        fragment.limpiarErrores()
        fragment.transferenciasViewModel.setBeneficiario(beneficiario)
        Unit
      }
      // Copies a beneficiario into the form and locks those fields. A null beneficiario does
      // nothing.
      1 -> {
        val beneficiario = p1 as Beneficiario?
        if (beneficiario != null) {
          val codigoBanco = beneficiario.codigoBanco
          val metodo = fragment.metodoSeleccionado()!!
          // For the phone method, the destination is the area code plus the contract phone joined
          // as one string. It is split again further down.
          val numeroCuenta = when(metodo) {
              InstrumentoInmediato.Metodo.TELEFONO -> beneficiario.codigoTelefono + beneficiario.telefonoContrato
              else -> beneficiario.numeroCuenta
          }
          // The method spinner is disabled as soon as a beneficiario arrives, whether or not its
          // bank turns out to be supported.
          fragment.binding.metodoSpinnerDropdown.setEnabled(false)
          fragment.habilitarCampos()
          val indiceBancoOperacion = fragment.bancaMovilViewModel.indiceBancoOperacion(codigoBanco, fragment.metodoSeleccionado(), false)
          // The index is used both as the spinner position and as a flag. 0 means the bank is not
          // offered for this method, so that branch warns the user and drops the beneficiario.
          if (indiceBancoOperacion != 0) {
            val spinnerBanco = fragment.binding.bancoDestinoSpinnerDropdown
            spinnerBanco.setSelectedPosition(indiceBancoOperacion)
            spinnerBanco.isEnabled = false
            val metodo1 = fragment.metodoSeleccionado()
            if (metodo1 == null) throw IllegalArgumentException("Método nulo para bloquearCamposTransferencia()")
            when(metodo1) {
              InstrumentoInmediato.Metodo.TELEFONO -> {
                val codigoAreaLen = fragment.resources.getInteger(R.integer.codigo_area_len)
                // Splits the joined number by the configured area-code length. With a length of 4,
                // "04121234567" selects area code "0412" in the spinner and writes "1234567" into
                // the phone field.
                fragment.binding.codigoAreaSpinnerDropdown.containsObject(numeroCuenta.take(codigoAreaLen))
                fragment.binding.codigoAreaSpinnerDropdown.setEnabled(false)
                fragment.binding.numeroTelefonoField.setText(numeroCuenta.drop(codigoAreaLen))
                fragment.binding.numeroTelefonoLayout.setEnabled(false)
              }
              else -> {
                fragment.binding.cuentaDestinoField.setText(numeroCuenta)
                fragment.binding.cuentaDestinoLayout.setEnabled(false)
              }
            }
          }
          else {
            val key = TransferenciaInmediataTitularOtroFragment.TAG + ":BANCO_NO_DISPONIBLE"
            val mensaje = fragment.getString(R.string.transferencia_inmediata_titular_otro_spinner_banco_destino_error_no_disponible_beneficiario)
            Dialogs.showWarning(fragment.mainHost, key, mensaje)
            // Clears the beneficiario in the view model so the rejected one is not used for the
            // transfer.
            fragment.transferenciasViewModel.setBeneficiario(null)
            fragment.limpiarErrores()
          }
        }
        Unit
      }
      2 -> {
        val origenDatos = p1 as ParcelableWrapper
        fragment.limpiarErrores()
        // Only PF data sources become a beneficiario. Any other wrapper just clears the errors.
        // The conversion receives the current list of immediate-operation banks.
        if (origenDatos is OrigenDatosTalneTor.PF) {
          val model = fragment.transferenciasViewModel
          val datos = origenDatos.datos
          val resources = fragment.resources
          val bancosOperacionInmediata = fragment.bancaMovilViewModel.bancosOperacionInmediata(false, null)
          model.setBeneficiario(datos.aBeneficiario(resources, bancosOperacionInmediata))
        }
        Unit
      }
      3 -> {
        val e = p1 as SAMFException
        val tag = TransferenciaInmediataTitularOtroFragment.TAG
        Log.e(tag, e.toString(), e)
        // The dialog key includes the transfer method, which gives each method its own key.
        Dialogs.showSamfError(fragment.mainHost, "$tag:error_beneficiarios_${fragment.tipoTransferencia.metodo}", e)
        Unit
      }
      4 -> {
        val valor = p1 as String
        // Maps a bank code to its display name. If the code matches no immediate-operation bank,
        // it returns a fallback label built from the raw code.
        val inmediata = fragment.bancaMovilViewModel.bancosOperacionInmediata(false, null).firstOrNull() { it.codigo == valor }
        inmediata?.nombre ?: "C\u00f3d. banco: $valor"
      }
      // Validates the whole form, shows the errors, and submits when nothing blocks. Each field
      // records an error text and a flag first. The display and submit steps then read only those
      // flags.
      5 -> {
        val view = p1 as View
        val tipoTransferencia = fragment.tipoTransferencia
        val tag = TransferenciaInmediataTitularOtroFragment.TAG
        var metodo: InstrumentoInmediato.Metodo? = null
        var errorMetodo: String = ""
        var hayErrorMetodo: Boolean = false
        if (fragment.binding.metodoSpinnerDropdown.hasNoSelection()) {
          errorMetodo = fragment.getString(R.string.transferencia_inmediata_titular_otro_spinner_metodo_error_no_seleccionado)
          hayErrorMetodo = true
        }
        else {
          // The method stays null when nothing is selected, and then the phone and account checks
          // below are skipped entirely.
          metodo = fragment.metodoSeleccionado()
        }
        var errorCuentaOrigen: String = ""
        var hayErrorCuentaOrigen: Boolean = false
        if (fragment.binding.cuentaOrigenSpinnerDropdown.hasNoSelection()) {
          errorCuentaOrigen = fragment.getString(R.string.transferencia_inmediata_titular_otro_spinner_cuenta_origen_error_no_seleccionada)
          hayErrorCuentaOrigen = true
        }
        var errorBancoDestino: String = ""
        var hayErrorBancoDestino: Boolean = false
        if (fragment.binding.bancoDestinoSpinnerDropdown.hasNoSelection()) {
          errorBancoDestino = fragment.getString(R.string.transferencia_inmediata_titular_otro_spinner_banco_destino_error_no_seleccionado)
          hayErrorBancoDestino = true
        }
        var errorTelefono: String = ""
        var hayErrorTelefono: Boolean = false
        var errorCuentaDestino: String = ""
        var hayErrorCuentaDestino: Boolean = false
        // Destination checks depend on the method: phone gets the phone checks, and every other
        // method gets the account checks.
        if (metodo != null) {
          when(metodo) {
            InstrumentoInmediato.Metodo.TELEFONO -> {
              val numeroTelefono = fragment.binding.numeroTelefonoField.text.toString()
              val telefonoLen = fragment.resources.getInteger(R.integer.telefono_len)
              // Checks run in order and the first match wins: blank, then shorter than
              // telefono_len, then a numeric value of zero (for example "0000000").
              if (numeroTelefono.isBlank()) {
                errorTelefono = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_numero_telefono_error_vacio)
                hayErrorTelefono = true
              }
              else if (numeroTelefono.length < telefonoLen) {
                errorTelefono = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_numero_telefono_error_longitud, telefonoLen)
                hayErrorTelefono = true
              }
              else if (numeroTelefono.toInt() == 0) {
                errorTelefono = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_numero_telefono_error_formato)
                hayErrorTelefono = true
              }
            }
            else -> {
              val textoCuenta = fragment.binding.cuentaDestinoField.text.toString()
              // Keep only the digits of the entered account number
              val builder = StringBuilder()
              for (caracter in textoCuenta) if (caracter.isDigit()) builder.append(caracter)
              val cuentaDestino = builder.toString()
              // The length must exactly equal cuenta_len after the non-digits are removed. For
              // example, "0102-1234" becomes "01021234" before it is measured.
              if (cuentaDestino.isBlank()) {
                errorCuentaDestino = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_cuenta_destino_error_vacio)
                hayErrorCuentaDestino = true
              }
              else if (cuentaDestino.length == fragment.resources.getInteger(R.integer.cuenta_len)) hayErrorCuentaDestino = false
              else {
                errorCuentaDestino = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_cuenta_destino_error_longitud, fragment.resources.getInteger(R.integer.cuenta_len))
                hayErrorCuentaDestino = true
              }
              // The bank-prefix check runs only when a bank is selected and the account length is
              // already valid, so only one account error is shown at a time.
              if (!hayErrorBancoDestino && !hayErrorCuentaDestino) {
                val itemSeleccionado = fragment.binding.bancoDestinoSpinnerDropdown.requireItemSeleccionado()
                if (itemSeleccionado !is CustomSpinnerTextView.Item.Objeto<*>) throw ClassCastException("El item seleccionado no es un Objeto")
                val item = itemSeleccionado as CustomSpinnerTextView.Item.Objeto<*>
                if (item.datos !is Banco.BancoOperacionInmediata) {
                  throw IllegalArgumentException("Tipo de dato incompatible: " + Banco.BancoOperacionInmediata::class.java.simpleName)
                }
                val codigo = item.datos.codigo
                // The account number must start with the selected bank's code. If the code is
                // "0102", then "0105…" is rejected with a message that names 0102.
                if (!cuentaDestino.startsWith(codigo, false)) {
                  errorCuentaDestino = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_cuenta_destino_error_banco, codigo)
                  hayErrorCuentaDestino = true
                }
              }
            }
          }
        }
        val textoMonto = fragment.binding.montoField.text.toString()
        // A parse failure is logged and turned into null, so the check below reports it as a
        // format error instead of letting it propagate.
        val decimal: BigDecimal? = try {
          textoMonto.parseAmount()
        } catch (e: Exception) {
          Log.w(tag, "Monto inválido: " + textoMonto, e)
          null
        }
        var errorMonto: String = ""
        var hayErrorMonto: Boolean = false
        // Amount checks run in order: blank, then unparseable or not above zero, then missing
        // limit, then below the minimum, then above the maximum, then above the available balance.
        if (textoMonto.isBlank()) {
          errorMonto = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_monto_error_vacio)
          hayErrorMonto = true
        }
        else if (decimal == null || decimal.compareTo(BigDecimal.ZERO) <= 0) {
          errorMonto = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_monto_error_formato)
          hayErrorMonto = true
        }
        else {
          val limite = fragment.bancaMovilViewModel.limiteServicioBolivares(tipoTransferencia.metodo)
          // Without a configured limit for this method, the amount is rejected with the
          // minimum-amount message.
          if (limite == null) {
            errorMonto = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_monto_error_minimo)
            hayErrorMonto = true
          }
          else {
            // Legal-entity users (isPersonaJuridica) are held to minJuridico, and everyone else to
            // minNatural.
            val numero = if (!fragment.bancaMovilViewModel.usuarioActual().isPersonaJuridica) limite.minNatural else limite.minJuridico
            if (decimal.compareTo(numero) < 0) {
              Log.v(tag, "Numero: $decimal menor que $numero")
              errorMonto = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_monto_error_minimo)
              hayErrorMonto = true
            }
            else if (!fragment.validarMontoMaximo(decimal)) {
              errorMonto = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_monto_error_maximo)
              hayErrorMonto = true
            }
            else {
              // The balance check runs only when the selected source item is a CuentaBancaria. Any
              // other item skips it.
              val itemSeleccionado = fragment.binding.cuentaOrigenSpinnerDropdown.peekItemSeleccionado()
              val datos = (itemSeleccionado as? CustomSpinnerTextView.Item.Objeto<*>)?.datos
              val cuenta = datos as? CuentaBancaria
              if (cuenta != null) {
                val saldoDisponible = cuenta.getSaldoDisponible()
                if (decimal > saldoDisponible) {
                  Log.v(tag, "Numero: " + decimal + " mayor al saldo disponible: " + saldoDisponible)
                  errorMonto = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_monto_error_saldo_insuficiente)
                  hayErrorMonto = true
                }
              }
            }
          }
        }
        val descripcion = fragment.binding.motivoField.text.toString()
        var errorDescripcion: String = ""
        var hayErrorDescripcion: Boolean = false
        // The description must be non-blank and must fully match AppUtils.NAME_PATTERN.
        if (descripcion.isBlank()) {
          errorDescripcion = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_descripcion_error_vacio)
          hayErrorDescripcion = true
        }
        else if (!AppUtils.NAME_PATTERN.matches(descripcion)) {
          errorDescripcion = fragment.getString(R.string.transferencia_inmediata_titular_otro_edittext_descripcion_error_caracteres_invalidos)
          hayErrorDescripcion = true
        }
        val usuarioActual = fragment.bancaMovilViewModel.usuarioActual()
        // Guest users get no field errors for the destination data
        val mostrarErrorBanco = hayErrorBancoDestino && !usuarioActual.isInvitado
        val mostrarErrorCuentaDestino = hayErrorCuentaDestino && !usuarioActual.isInvitado
        val mostrarErrorTelefono = hayErrorTelefono && !usuarioActual.isInvitado
        // Every control gets its flag set, true or false, so errors from an earlier attempt are
        // cleared on fields that now pass.
        fragment.binding.metodoSpinnerDropdown.setErrorEnabled(hayErrorMetodo)
        fragment.binding.cuentaOrigenSpinnerDropdown.setErrorEnabled(hayErrorCuentaOrigen)
        fragment.binding.bancoDestinoSpinnerDropdown.setErrorEnabled(mostrarErrorBanco)
        fragment.binding.cuentaDestinoLayout.setErrorEnabled(mostrarErrorCuentaDestino)
        fragment.binding.numeroTelefonoLayout.setErrorEnabled(mostrarErrorTelefono)
        fragment.binding.montoLayout.setErrorEnabled(hayErrorMonto)
        fragment.binding.motivoLayout.setErrorEnabled(hayErrorDescripcion)
        // Each later error overwrites editText, so the keyboard goes to the highest-priority
        // field: destination account, then phone, then amount, then description. Spinner errors
        // never take focus here.
        var editText: TextInputEditText? = null
        if (hayErrorDescripcion) {
          fragment.binding.motivoLayout.setError(errorDescripcion)
          editText = fragment.binding.motivoField
        }
        if (hayErrorMonto) {
          fragment.binding.montoLayout.setError(errorMonto)
          editText = fragment.binding.montoField
        }
        if (mostrarErrorTelefono) {
          fragment.binding.numeroTelefonoLayout.setError(errorTelefono)
          editText = fragment.binding.numeroTelefonoField
        }
        if (mostrarErrorCuentaDestino) {
          fragment.binding.cuentaDestinoLayout.setError(errorCuentaDestino)
          editText = fragment.binding.cuentaDestinoField
        }
        if (mostrarErrorBanco) {
          fragment.binding.bancoDestinoSpinnerDropdown.setError(errorBancoDestino)
        }
        if (hayErrorCuentaOrigen) {
          fragment.binding.cuentaOrigenSpinnerDropdown.setError(errorCuentaOrigen)
        }
        if (hayErrorMetodo) {
          fragment.binding.metodoSpinnerDropdown.setError(errorMetodo)
        }
        if (editText != null) {
          AppUtils.focusAndShowKeyboard(editText)
        }
        var beneficiarioNoSeleccionado: Boolean = false
        // A guest must have a beneficiario chosen. Because destination errors are hidden for
        // guests, this is what stops them from submitting with empty destination data.
        if (usuarioActual.isInvitado && fragment.transferenciasViewModel.beneficiario.value == null) {
          val key = "$tag:${tipoTransferencia.metodo}_beneficiario_no_seleccionado"
          val mensaje = fragment.getString(R.string.error_invitado_beneficiario_no_seleccionado)
          Dialogs.showWarning(fragment.mainHost, key, mensaje)
          beneficiarioNoSeleccionado = true
        }
        // When the only problems are spinner errors or the missing beneficiario, no text field was
        // focused above, so focus moves to the content container instead.
        if (!mostrarErrorCuentaDestino && !mostrarErrorTelefono && !hayErrorMonto && !hayErrorDescripcion && (hayErrorMetodo || hayErrorCuentaOrigen || mostrarErrorBanco || beneficiarioNoSeleccionado)) {
          fragment.binding.content.requestFocus()
        }
        // Submission happens only when no shown error remains and a guest has a beneficiario. The
        // phone method first runs the "CPPM" command and continues in
        // TransferenciaInmediataTalneTorCallback. The other methods go straight to
        // procesarTransferencia().
        if (!hayErrorMetodo && !hayErrorCuentaOrigen && !mostrarErrorBanco && !mostrarErrorCuentaDestino && !mostrarErrorTelefono && !hayErrorMonto && !hayErrorDescripcion && !beneficiarioNoSeleccionado) {
          fragment.binding.content.requestFocus()
          // The method is read again from the fragment rather than from the local variable.
          if (fragment.metodoSeleccionado() == InstrumentoInmediato.Metodo.TELEFONO) {
            val viewModel = fragment.bancaMovilViewModel
            val servicio = TipoServicio.PAGO_MOVIL
            val comando = "CPPM"
            val actividad = fragment.mainHost
            // Passes the fragment's enviarTransferencia as the action for the CPPM command on the
            // mobile-payment service.
            viewModel.ejecutarComandoSinAccion(servicio, comando, actividad, accion = { fragment.enviarTransferencia() })
          }
          else {
            fragment.enviarTransferencia()
          }
        }
        Unit
      }
      // Shows or hides the host's progress indicator from the loading state. A null state is
      // ignored.
      6 -> {
        val cargando = p1 as Cargando?
        if (cargando != null) {
          val host = fragment.mainHost
          // Progress is shown only while the directory is loading. Any finished request hides it.
          // An active load of any other type leaves the indicator unchanged.
          if (cargando.isCargando && cargando.tipoSolicitud == net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel.TipoSolicitud.CARGAR_DIRECTORIO) (host as MainActivity).mostrarProgreso(fragment.getString(R.string.main_progress_cargando_directorio))
          else if (!cargando.isCargando) (host as MainActivity).ocultarProgreso()
        }
        Unit
      }
      // Opens the beneficiario directory when the list has entries, and shows an information
      // dialog when it is empty.
      7 -> {
        val list = p1 as List<Beneficiario>
        if (list.isNotEmpty()) {
          fragment.habilitarCampos()
          val beneficiarios = list.toTypedArray()
          val action = R.id.action_irDirectorioBeneficiarios
          val controller = fragment.findNavController()
          val bundle = Bundle()
          // The destination reads the list under "beneficiarios". Setting ingresoDesdeBottomNav to
          // false marks that the directory was opened from this form.
          bundle.putParcelableArray("beneficiarios", beneficiarios as Array<Parcelable>)
          bundle.putBoolean("ingresoDesdeBottomNav", false)
          controller.navigate(action, bundle, null)
        }
        else {
          val key = TransferenciaInmediataTitularOtroFragment.TAG + ":error_sin_beneficiarios"
          val titulo = fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo)
          val texto = fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto)
          Dialogs.showInfo(fragment.mainHost, key, titulo, texto, null)
        }
        Unit
      }
      else -> {
        // Sends the error to MainActivity.manejarError. The callback it is given is a case-3
        // instance, so errors it passes back are logged and shown through that case.
        val error = p1 as SAMFException
        val host = fragment.mainHost
        val callback = TransferenciaInmediataCallback(fragment, 3)
        (host as MainActivity).manejarError(error) { callback(it) }
        Unit
      }
    }
  }
}
