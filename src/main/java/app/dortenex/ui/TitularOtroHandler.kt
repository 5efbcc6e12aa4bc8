/*
 * Handles the two actions of the card-payment screen for another holder, picking one by the mode
 * fixed at construction. Mode 0 asks the banking view model to run a directory-loading command.
 * Any other mode validates the source account, destination bank, card number, amount and
 * description read from the fragment's binding, shows errors and moves focus, and stops if any
 * check fails. On success it builds a PagoTarjeta from the selections and the user's name and id,
 * then navigates to confirmation with ConfirmarPagoTarjetaAction. The handler keeps no state of
 * its own; it reads and writes through the fragment and its view models.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.compareTo
import app.extensions.parseAmount
import app.resources2.DimenIds
import app.resources2.StringResources
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.crearTarjetaCredito
import net.gardaro.samfpagomovil.main.productos.model.validarLuhn

class TitularOtroHandler(
    private val fragment: PagoTarjetaTitularOtroFragment,
    private val usuario: Usuario,
    private val modo: Int
) : Function1<Any, Any> {

    /**
     * Called with the clicked View as its argument; both branches return Unit, so the Any result
     * carries no data.
     */
    override fun invoke(p1: Any): Any {
        when (modo) {
            0 -> {
                val view = p1 as View
                // Focus moves to the root layout first, taking it off any input field before the
                // command runs.
                fragment.binding.layout.requestFocus()

                // Runs the "LDIR" command for the national mobile banking service; the lambda asks
                // the payments view model to load the directory for this user and the fragment's
                // payment type.
                fragment.bancaViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "LDIR",
                    fragment.requireActivity(),
                    accion = { fragment.pagosViewModel.cargarDirectorio(usuario, fragment.tipoPago) }
                )
                return Unit
            }
            else -> {
                val view = p1 as View
                val tag = PagoTarjetaTitularOtroFragment.Companion.TAG

                // Each check below yields an error message or an empty string, and emptiness is
                // what later decides whether that error shows.
                val errorSpinnerCuentaOrigen =
                    if (fragment.binding.sourceAccountDropdown.hasNoSelection()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_spinner_cuenta_origen_error_no_seleccionada)
                    } else ""

                val errorSpinnerBancoDestino =
                    if (fragment.binding.bankDestinationDropdown.hasNoSelection()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_spinner_banco_destino_error_no_seleccionado)
                    } else ""
                var mostrarErrorBancoDestino = errorSpinnerBancoDestino.isNotEmpty()

                // Validar tarjeta
                val numeroTarjetaLimpio =
                    fragment.binding.cardPaymentField.text.toString().filter { it.isDigit() }
                // Only digits are kept, so "4111 1111" becomes "41111111". The checks run in order
                // and the first that fails gives the message: blank, shorter than the
                // tarjeta_len_min integer resource, then the Luhn checksum. A field of only
                // letters filters to an empty string and gets the empty-field error.
                val errorTarjeta = when {
                    numeroTarjetaLimpio.isBlank() -> {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_tarjeta_pagar_error_vacio)
                    }
                    numeroTarjetaLimpio.length < fragment.resources.getInteger(DimenIds.tarjeta_len_min) -> {
                        fragment.getString(
                            StringResources.pago_tarjeta_titular_otro_edittext_tarjeta_pagar_error_longitud,
                            fragment.resources.getInteger(DimenIds.tarjeta_len_min),
                        )
                    }
                    !validarLuhn(numeroTarjetaLimpio) -> {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_tarjeta_pagar_error_invalido)
                    }
                    else -> ""
                }
                var mostrarErrorTarjeta = errorTarjeta.isNotEmpty()

                val textoMonto = fragment.binding.amountField.text.toString()
                // A parse failure is logged and turned into null, which the next step reports as a
                // format error instead of letting the exception escape.
                val monto = try {
                    textoMonto.parseAmount()
                } catch (e: Exception) {
                    Log.w(tag, "Monto inválido: $textoMonto", e)
                    null
                }

                // Blank text gets the empty error; an unparseable, zero or negative amount gets
                // the format error, so "0" fails here. Only a positive amount reaches the balance
                // check.
                val errorMonto =
                    if (textoMonto.isBlank()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_monto_error_vacio)
                    } else if (monto == null || monto <= BigDecimal.ZERO) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_monto_error_formato)
                    } else {
                        val itemSeleccionado =
                            fragment.binding.sourceAccountDropdown.peekItem<Any>()
                        // If the selected item is not a CuentaBancaria, the cast yields null, the
                        // balance check is skipped and the amount counts as valid.
                        val cuenta = itemSeleccionado as? CuentaBancaria
                        if (cuenta != null) {
                            val saldoDisponible = cuenta.getSaldoDisponible()
                            // An amount equal to the available balance passes; only a strictly
                            // larger one fails, e.g. 100.01 against a balance of 100.
                            if (monto > saldoDisponible) {
                                Log.v(tag, "Numero: $monto mayor al saldo disponible: $saldoDisponible")
                                fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_monto_error_saldo_insuficiente)
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                    }
                val mostrarErrorMonto = errorMonto.isNotEmpty()

                val textoDescripcion = fragment.binding.descriptionField.text.toString()
                // The description must be non-blank and match AppUtils.NAME_PATTERN.
                val error_descripcion =
                    if (textoDescripcion.isBlank()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_descripcion_error_vacio)
                    } else if (!AppUtils.NAME_PATTERN.matches(textoDescripcion)) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_descripcion_error_caracteres_invalidos)
                    } else {
                        ""
                    }
                val mostrarErrorDescripcion = error_descripcion.isNotEmpty()

                // Guest users get no destination bank or card errors
                val invitado = fragment.bancaViewModel.usuarioActual()
                // Only the display flags are cleared: the bank and card messages are still
                // computed but never shown or counted, while the account, amount and description
                // checks still apply to guests.
                if (invitado.isInvitado) {
                    mostrarErrorBancoDestino = false
                    mostrarErrorTarjeta = false
                }

                // Show or hide validations
                fragment.binding.sourceAccountDropdown.setErrorEnabled(errorSpinnerCuentaOrigen.isNotEmpty())
                fragment.binding.bankDestinationDropdown.setErrorEnabled(mostrarErrorBancoDestino)
                fragment.binding.cardPaymentLayout.setErrorEnabled(mostrarErrorTarjeta)
                fragment.binding.amountLayout.setErrorEnabled(mostrarErrorMonto)
                fragment.binding.descriptionLayout.setErrorEnabled(mostrarErrorDescripcion)

                // Fields are checked description, amount, card, and each failing one overwrites
                // viewEnfocar, so the card field wins over amount and amount over description.
                // With a bad amount and a bad description, the amount field gets focus and the
                // keyboard.
                var viewEnfocar: TextInputEditText? = null
                if (mostrarErrorDescripcion) {
                    fragment.binding.descriptionLayout.error = error_descripcion
                    viewEnfocar = fragment.binding.descriptionField
                }
                if (mostrarErrorMonto) {
                    fragment.binding.amountLayout.error = errorMonto
                    viewEnfocar = fragment.binding.amountField
                }
                if (mostrarErrorTarjeta) {
                    fragment.binding.cardPaymentLayout.error = errorTarjeta
                    viewEnfocar = fragment.binding.cardPaymentField
                }
                // The two dropdowns only get their messages; they never receive focus here.
                if (mostrarErrorBancoDestino) {
                    fragment.binding.bankDestinationDropdown.error = errorSpinnerBancoDestino
                }
                if (errorSpinnerCuentaOrigen.isNotEmpty()) {
                    fragment.binding.sourceAccountDropdown.error = errorSpinnerCuentaOrigen
                }
                viewEnfocar?.let { AppUtils.focusAndShowKeyboard(it) }

                var beneficiarioNoSeleccionado = false
                // A guest must have a beneficiary selected; otherwise a warning dialog is shown,
                // tagged with TAG and the payment type's metodo.
                if (invitado.isInvitado && fragment.pagosViewModel.beneficiario.value == null) {
                    DialogHelper.showWarning(
                        fragment.requireActivity(),
                        "$tag:${fragment.tipoPago.metodo}_beneficiario_no_seleccionado",
                        fragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado)
                    )
                    beneficiarioNoSeleccionado = true
                }

                // When only non-text problems remain (source account, destination bank or missing
                // beneficiary), no field took focus above, so the root layout takes it to pull
                // focus off the inputs.
                if (!mostrarErrorTarjeta && !mostrarErrorMonto && !mostrarErrorDescripcion && (
                    errorSpinnerCuentaOrigen.isNotEmpty() || mostrarErrorBancoDestino || beneficiarioNoSeleccionado)
                ) {
                    fragment.binding.layout.requestFocus()
                }

                // Any single failure ends the action before any payment data is read. For bank and
                // card the flags decide, not the messages, so guests pass those two checks.
                if (errorSpinnerCuentaOrigen.isNotEmpty() || mostrarErrorBancoDestino || mostrarErrorTarjeta || mostrarErrorMonto || mostrarErrorDescripcion || beneficiarioNoSeleccionado) {
                    return Unit
                }
                fragment.binding.layout.requestFocus()

                // Validation has confirmed a source account is selected; each item read with
                // requireItem must have the expected type, or IllegalArgumentException is thrown
                // and no payment is built.
                val itemCuentaOrigen =
                    fragment.binding.sourceAccountDropdown.requireItem<Any>()
                val cuentaOrigen = itemCuentaOrigen as? CuentaBancaria
                    ?: throw IllegalArgumentException("Tipo de dato incompatible: ${CuentaBancaria::class.java.simpleName}")

                // Re-reads the card field with the same digit filter used during validation.
                val numeroTarjeta = fragment.binding.cardPaymentField.text.toString().filter { it.isDigit() }

                // The card type dropdown has no check above, so this read and cast are its only
                // check.
                val itemTipoTarjeta =
                    fragment.binding.cardTypeDropdown.requireItem<Any>()
                val tipoTarjeta = itemTipoTarjeta as? Tarjeta.Tipo
                    ?: throw IllegalArgumentException("Tipo de dato incompatible: ${Tarjeta.Tipo::class.java.simpleName}")

                val tarjetaPagar = crearTarjetaCredito(numeroTarjeta, tipoTarjeta)

                val itemBancoDestino =
                    fragment.binding.bankDestinationDropdown.requireItem<Any>()
                val bancoDestino = itemBancoDestino as? Banco.BancoOperacionInmediata
                    ?: throw IllegalArgumentException("Tipo de dato incompatible: ${Banco.BancoOperacionInmediata::class.java.simpleName}")

                // Holder name and id come from the user passed to the handler, not from a form
                // field.
                val nombreTitular = usuario.nombreCompleto
                val cedulaTitular = usuario.identificacion
                // The same text already parsed to a positive amount during validation.
                val montoPagar = Monto.ofBolivares(fragment.binding.amountField.text.toString().parseAmount())
                val descripcion = fragment.binding.descriptionField.text.toString()
                val dorteNex = fragment.tipoPago
                // afiliado records whether a beneficiary is selected; for guests it is always true
                // here, since a missing beneficiary ended the action earlier.
                val afiliado = fragment.pagosViewModel.beneficiario.value != null
                // Arguments are positional, so their order must match the PagoTarjeta constructor.
                val datosPagoTarjeta = PagoTarjeta(
                    cuentaOrigen,
                    tarjetaPagar,
                    bancoDestino,
                    nombreTitular,
                    cedulaTitular,
                    montoPagar,
                    descripcion,
                    dorteNex,
                    afiliado
                )
                Log.v(tag, "datosPagoTarjeta: $datosPagoTarjeta")
                // Navigates to confirmation with the built payment and the confirmation title
                // string id as titulo.
                fragment.findNavController().navigate(
                    ConfirmarPagoTarjetaAction(
                        datosPagoTarjeta, StringResources.confirmar_pago_tarjeta_fragment_titulo
                    )
                )
                return Unit
            }
        }
    }
}
