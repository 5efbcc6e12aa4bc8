/*
 * Validates the same-bank third-party transfer form when its submit view is clicked and, if every
 * check passes, builds a Transferencia and hands it on. invoke reads each input from the
 * fragment's binding and computes one boolean per field, true when that field fails, along with
 * its message. It then writes the error states, picks a field to focus, and either stops or
 * assembles the transfer. Service limits, the current user, the selected beneficiary and the
 * unified QR come from the fragment's two view models. A transfer the activity view model reports
 * as recent goes to a recent-operation dialog instead of straight to confirmation.
 */
package app.transferencias.callbacks

import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.compareTo
import app.extensions.parseAmount
import app.resources2.BoolRes
import app.resources2.DimenIds as DimenRes
import app.resources2.StringResources as MessageRes
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment

/**
 * Used as a (View) -> Unit click handler; useAccountCurrency decides which string is passed first
 * to InstrumentoInmediato.Cuenta.create when the transfer is built.
 */
class TransferSameBankSubmitAction(
    private val fragment: TransferenciaTercerosMismoFragment,
    private val useAccountCurrency: Boolean
) : (View) -> Unit {

    /**
     * Every validarX flag below is true when its field fails. All flags and messages are computed
     * before any view is touched, so one click reports every error at once rather than only the
     * first.
     */
    override fun invoke(view: View) {
        val tipo = fragment.tipo
        val tag = TransferenciaTercerosMismoFragment.TAG
        // Destination-account errors are raised only when the fragment's currency is not foreign;
        // otherwise the account checks still set a message but return false, so they never block
        // submission.
        val validarMoneda = !fragment.moneda.isExtranjera

        var errorOrigen = ""
        // An empty origin spinner is an error for every user type and currency.
        val validarOrigen = if (fragment.binding.cuentaOrigenSpinner.hasNoSelection()) {
            errorOrigen = fragment.getString(MessageRes.transferencia_terceros_mismo_spinner_cuenta_origen_error_no_seleccionada)
            true
        } else false

        // Non-digits are stripped first, so separators typed by the user count toward neither the
        // length check nor the bank-code prefix check.
        val cuentaDestino = fragment.binding.cuentaDestinoField.text.toString().filter { it.isDigit() }
        val codigoBanco = fragment.getString(MessageRes.codigo_banco)
        var errorCuenta = ""
        // Checks run in the order blank, length, bank prefix, and only the first failing one sets
        // errorCuenta.
        val validarCuenta = when {
            cuentaDestino.isBlank() -> {
                errorCuenta = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_cuenta_destino_error_vacio)
                validarMoneda
            }
            cuentaDestino.length != fragment.resources.getInteger(DimenRes.cuenta_len) -> {
                errorCuenta = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_cuenta_destino_error_longitud, fragment.resources.getInteger(DimenRes.cuenta_len))
                validarMoneda
            }
            !cuentaDestino.startsWith(codigoBanco) -> {
                errorCuenta = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_cuenta_destino_error_banco, codigoBanco)
                validarMoneda
            }
            else -> false
        }

        val nombreDestinatario = fragment.binding.nombreBeneficiarioField.text.toString()
        var errorNombreDestinatario = ""
        var validarNombreDestinatario = when {
            nombreDestinatario.isBlank() -> {
                errorNombreDestinatario = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_nombre_beneficiario_error_vacio)
                true
            }
            AppUtils.NAME_PATTERN.matches(nombreDestinatario) -> false
            else -> {
                errorNombreDestinatario = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_nombre_beneficiario_error_caracteres_invalidos)
                true
            }
        }
        // The beneficiary name is looked up, so it is not validated here
        if (fragment.resources.getBoolean(BoolRes.consultar_beneficiario_terceros_mismo_banco)) {
            validarNombreDestinatario = false
        }

        val literalIdentificacion = fragment.binding.tipoIdentificacionSpinner.requireItem<Identificacion.Tipo>().literal

        val identificacion = fragment.binding.identificacionField.text.toString()
        val longitudMinimaIdentificacion = fragment.resources.getInteger(DimenRes.identificacion_len_min)
        var errorIdentificacion = ""
        val validarIdentificacion = when {
            identificacion.isBlank() -> {
                errorIdentificacion = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_identificacion_error_vacio)
                true
            }
            identificacion.length < longitudMinimaIdentificacion -> {
                errorIdentificacion = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_identificacion_error_longitud_minima, longitudMinimaIdentificacion)
                true
            }
            // The type's literal is prefixed to the typed text and parsed; a result equal to
            // Identificacion.NULL means the combined value has no valid format.
            Identificacion.parse("$literalIdentificacion$identificacion") != Identificacion.NULL -> false
            else -> {
                errorIdentificacion = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_identificacion_error_formato)
                true
            }
        }

        val strMonto = fragment.binding.montoField.text.toString()
        // A parse failure is logged and becomes null, which the checks below report as a format
        // error instead of letting the exception escape the click handler.
        val numero = try {
            strMonto.parseAmount()
        } catch (ex: Exception) {
            Log.w(tag, "Monto inválido: $strMonto", ex)
            null
        }
        var errorMonto = ""
        // Amount checks stop at the first failure, in this order: blank, unparseable or not above
        // zero, no service limit, below the minimum, above the maximum, then above the available
        // balance.
        val validarMonto = when {
            strMonto.isBlank() -> {
                errorMonto = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_monto_error_vacio)
                true
            }
            numero == null || numero <= BigDecimal.ZERO -> {
                errorMonto = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_monto_error_formato)
                true
            }
            else -> {
                val limite = fragment.activityViewModel.limiteServicio(tipo.metodo, fragment.moneda)
                // With no limit found for the transfer method and currency, no minimum can be
                // checked, so the minimum-amount message is shown and the amount is rejected.
                if (limite == null) {
                    errorMonto = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_monto_error_minimo)
                    true
                } else {
                    // The minimum depends on the beneficiary kind: a juridical beneficiary is held
                    // to minJuridico and any other beneficiary to minNatural.
                    val montoMinimo = if (fragment.isBeneficiarioJuridico) limite.minJuridico else limite.minNatural
                    when {
                        numero < montoMinimo -> {
                            Log.v(tag, "Numero: $numero menor que $montoMinimo")
                            errorMonto = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_monto_error_minimo)
                            true
                        }
                        !fragment.validarMontoMaximo(numero) -> { errorMonto = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_monto_error_maximo); true }
                        else -> {
                            // The balance check applies only when the selected origin item wraps a
                            // CuentaBancaria; for any other item it is skipped and the amount
                            // passes.
                            val itemOrigen = fragment.binding.cuentaOrigenSpinner.requireItemSeleccionado()
                            //El que origina la solicitud
                            val cuentaBancaria: CuentaBancaria? = if (itemOrigen is CustomSpinnerTextView.Item.Objeto<*> && itemOrigen.datos is CuentaBancaria) itemOrigen.datos else null
                            if (cuentaBancaria != null && numero > cuentaBancaria.getSaldoDisponible()) {
                                Log.v(tag, "Numero: $numero mayor al saldo disponible: ${cuentaBancaria.getSaldoDisponible()}")
                                errorMonto = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_monto_error_saldo_insuficiente)
                                true
                            } else false
                        }
                    }
                }
            }
        }

        val descripcion = fragment.binding.descripcionField.text.toString()
        var errorDescripcion = ""
        val validarDescripcion = when {
            descripcion.isBlank() -> {
                errorDescripcion = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_descripcion_error_vacio)
                true
            }
            AppUtils.NAME_PATTERN.matches(descripcion) -> false
            else -> {
                errorDescripcion = fragment.getString(MessageRes.transferencia_terceros_mismo_edittext_descripcion_error_caracteres_invalidos)
                true
            }
        }

        val usuarioActual = fragment.activityViewModel.usuarioActual()
        // For a guest user (isInvitado) the account, name and identification errors are dropped,
        // so those fields neither show errors nor block submission, even though their messages
        // were computed.
        val validarCuentaJurado = validarCuenta && !usuarioActual.isInvitado
        val validarNombreDestinatarioJurado = validarNombreDestinatario && !usuarioActual.isInvitado
        val validarIdentificacionJurado = validarIdentificacion && !usuarioActual.isInvitado

        fragment.binding.cuentaOrigenSpinner.isErrorEnabled = validarOrigen
        fragment.binding.cuentaDestinoLayout.isErrorEnabled = validarCuentaJurado
        fragment.binding.nombreBeneficiarioLayout.isErrorEnabled = validarNombreDestinatarioJurado
        fragment.binding.identificacionLayout.isErrorEnabled = validarIdentificacionJurado
        fragment.binding.montoLayout.isErrorEnabled = validarMonto
        fragment.binding.descripcionLayout.isErrorEnabled = validarDescripcion

        // The checks below run from the bottom field to the top, and each failing field overwrites
        // focusView. The highest failing text field therefore gets focus: with both monto and
        // cuenta destino failing, the destination account is focused.
        var focusView: TextInputEditText? = null
        if (validarDescripcion) {
            fragment.binding.descripcionLayout.error = errorDescripcion
            focusView = fragment.binding.descripcionField
        }
        if (validarMonto) {
            fragment.binding.montoLayout.error = errorMonto
            focusView = fragment.binding.montoField
        }
        if (validarIdentificacionJurado) {
            fragment.binding.identificacionLayout.error = errorIdentificacion
            focusView = fragment.binding.identificacionField
        }
        if (validarNombreDestinatarioJurado) {
            fragment.binding.nombreBeneficiarioLayout.error = errorNombreDestinatario
            focusView = fragment.binding.nombreBeneficiarioField
        }
        if (validarCuentaJurado) {
            fragment.binding.cuentaDestinoLayout.error = errorCuenta
            focusView = fragment.binding.cuentaDestinoField
        }
        // The spinner only gets its message; it is not a TextInputEditText, so it never becomes
        // the focus target.
        if (validarOrigen) fragment.binding.cuentaOrigenSpinner.error = errorOrigen
        if (focusView != null) AppUtils.focusAndShowKeyboard(focusView)

        // A guest must have picked a beneficiary in transferenciasViewModel. Without one, a
        // warning dialog is shown, identified by the tag and the transfer method.
        val validarInvitadoBeneficiario = usuarioActual.isInvitado && fragment.transferenciasViewModel.beneficiario.value == null
        if (validarInvitadoBeneficiario) {
            DialogHelper.showWarning(fragment.requireActivity(), "$tag:${tipo.metodo}_beneficiario_no_seleccionado", fragment.getString(MessageRes.error_invitado_beneficiario_no_seleccionado))
        }

        // When the only failures are the origin spinner or the missing guest beneficiary, no text
        // field was focused above, so focus moves to the form layout instead.
        if (!validarCuentaJurado && !validarNombreDestinatarioJurado && !validarIdentificacionJurado && !validarMonto && !validarDescripcion && (validarOrigen || validarInvitadoBeneficiario)) {
            fragment.binding.layoutTransferenciaTercerosMismo.requestFocus()
        }

        // Proceeds only when no flag is set, the guest-beneficiary check included.
        if (!validarOrigen && !validarCuentaJurado && !validarNombreDestinatarioJurado && !validarIdentificacionJurado && !validarMonto && !validarDescripcion && !validarInvitadoBeneficiario) {
            fragment.binding.layoutTransferenciaTercerosMismo.requestFocus()

            val beneficiario = fragment.transferenciasViewModel.beneficiario.value
            // The origin account is read again, this time typed as CuentaBancaria; the origin
            // check above has already required a selection.
            val cuentaBancaria = fragment.binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
            //Cuenta Bancaria Inmediata del Beneficiario
            val cuentaBancariaInmediata = InstrumentoInmediato.Cuenta.create(
                if (useAccountCurrency) cuentaBancaria.moneda.codigoMoneda else fragment.binding.cuentaDestinoField.text.toString().filter { it.isDigit() },
                false
            )
            val bancoOperacionInmediata = fragment.activityViewModel.bancoOperacionInmediata()
            val nombre = fragment.binding.nombreBeneficiarioField.text.toString()
            val identificacion = Identificacion(fragment.binding.tipoIdentificacionSpinner.requireItem<Identificacion.Tipo>(), fragment.binding.identificacionField.text.toString())
            // The same text already parsed without error during validation, so it is parsed again
            // directly. The Monto takes the origin account's currency, not fragment.moneda.
            val numeroMonto = fragment.binding.montoField.text.toString().parseAmount()
            val monto = Monto(numeroMonto, cuentaBancaria.moneda)
            val detalle = fragment.binding.descripcionField.text.toString()
            // The boolean argument records whether a saved beneficiary was selected, and the last
            // argument carries the unified QR value, which may be null.
            val transferencia = Transferencia(
                cuentaBancaria,
                cuentaBancariaInmediata,
                bancoOperacionInmediata,
                nombre,
                identificacion,
                monto,
                detalle,
                fragment.tipo,
                beneficiario != null,
                // A unified QR read for this payment goes with it (TBQR).
                fragment.transferenciasViewModel.qrUnificado.value
            )
            // A transfer the activity view model matches as recent is shown in the
            // recent-operation dialog instead of going straight to confirmarTransferencia.
            if (fragment.activityViewModel.esOperacionReciente(transferencia)) {
                DialogHelper.showRecentOperation(
                    fragment.parentFragmentManager,
                    transferencia,
                    Transferencia::class.java
                )
            } else {
                fragment.confirmarTransferencia(transferencia)
            }
        }
    }
}
