package app.dortenex.ui

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.dispatch2.ActionDispatcher
import app.extensions.compareToMonto
import app.extensions.parseAmount
import app.extensions.safeNavigate2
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
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito

/**
 * With modo 0 the handler runs the command shown below, and with any other modo it validates the
 * form and opens the confirmation screen. It always returns Unit.
 */
class TitularOtroHandler(
    private val fragment: PagoTarjetaTitularOtroFragment,
    private val usuario: Usuario,
    private val modo: Int
) : Function1<Any, Any> {

    override fun invoke(p1: Any): Any {
        when (modo) {
            0 -> {
                val view = p1 as View
                // Focus goes to the container first so no text field keeps focus while the command
                // runs.
                fragment.binding.contenedor.requestFocus()

                fragment.bancaViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "LDIR",
                    fragment.dialogHost,
                    ActionDispatcher(fragment, 5, usuario)
                )
                return Unit
            }
            else -> {
                val view = p1 as View
                val tag = PagoTarjetaTitularOtroFragment.Companion.TAG

                // Every check yields an empty string when it passes, so isNotEmpty() tells whether
                // that field shows an error.
                val errorSpinnerCuentaOrigen =
                    if (fragment.binding.spinnerCuentaOrigen.hasNoSelection()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_spinner_cuenta_origen_error_no_seleccionada)
                    } else ""

                val errorSpinnerBancoDestino =
                    if (fragment.binding.spinnerBancoDestino.hasNoSelection()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_spinner_banco_destino_error_no_seleccionado)
                    } else ""
                var mostrarErrorBancoDestino = errorSpinnerBancoDestino.isNotEmpty()

                // Validar tarjeta
                val numeroTarjetaLimpio =
                    fragment.binding.edittextTarjetaPagar.text.toString().filter { it.isDigit() }
                // The checks run in order and only the first failure is reported: blank, then
                // shorter than tarjeta_len_min, then Luhn.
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
                    !Tarjeta.validarLuhn(numeroTarjetaLimpio) -> {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_tarjeta_pagar_error_invalido)
                    }
                    else -> ""
                }
                var mostrarErrorTarjeta = errorTarjeta.isNotEmpty()

                val textoMonto = fragment.binding.edittextMonto.text.toString()
                // Text that fails to parse is logged and treated like null, so it gets the format
                // error rather than a crash.
                val monto = try {
                    textoMonto.parseAmount()
                } catch (e: Exception) {
                    Log.w(tag, "Monto inválido: $textoMonto", e)
                    null
                }

                val errorMonto =
                    if (textoMonto.isBlank()) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_monto_error_vacio)
                    } else if (monto == null || monto <= BigDecimal.ZERO) {
                        fragment.getString(StringResources.pago_tarjeta_titular_otro_edittext_monto_error_formato)
                    } else {
                        val itemSeleccionado =
                            CustomMaterialSpinnerDropdown.peekItemSeleccionado(fragment.binding.spinnerCuentaOrigen)
                        val cuenta = (itemSeleccionado as? Objeto)?.datos as? CuentaBancaria
                        // The balance is checked only when the source account's data is a
                        // CuentaBancaria. With no account selected the amount passes here, and the
                        // account spinner reports its own error.
                        if (cuenta != null) {
                            val saldoDisponible = cuenta.saldoDisponible
                            if (monto.compareToMonto(saldoDisponible) > 0) {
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

                val textoDescripcion = fragment.binding.edittextDescripcion.text.toString()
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
                // Guests skip only the destination bank and card errors. Their account, amount and
                // description errors still apply.
                if (invitado.isInvitado()) {
                    mostrarErrorBancoDestino = false
                    mostrarErrorTarjeta = false
                }

                // Show or hide validations
                fragment.binding.spinnerCuentaOrigen.setErrorEnabled(errorSpinnerCuentaOrigen.isNotEmpty())
                fragment.binding.spinnerBancoDestino.setErrorEnabled(mostrarErrorBancoDestino)
                fragment.binding.layoutTarjetaPagar.setErrorEnabled(mostrarErrorTarjeta)
                fragment.binding.layoutMonto.setErrorEnabled(mostrarErrorMonto)
                fragment.binding.layoutDescripcion.setErrorEnabled(mostrarErrorDescripcion)

                // Each later block overwrites viewEnfocar, so the topmost failing text field gets
                // focus: card, then amount, then description. Spinner errors never take focus.
                var viewEnfocar: TextInputEditText? = null
                if (mostrarErrorDescripcion) {
                    fragment.binding.layoutDescripcion.error = error_descripcion
                    viewEnfocar = fragment.binding.edittextDescripcion
                }
                if (mostrarErrorMonto) {
                    fragment.binding.layoutMonto.error = errorMonto
                    viewEnfocar = fragment.binding.edittextMonto
                }
                if (mostrarErrorTarjeta) {
                    fragment.binding.layoutTarjetaPagar.error = errorTarjeta
                    viewEnfocar = fragment.binding.edittextTarjetaPagar
                }
                if (mostrarErrorBancoDestino) {
                    fragment.binding.spinnerBancoDestino.error = errorSpinnerBancoDestino
                }
                if (errorSpinnerCuentaOrigen.isNotEmpty()) {
                    fragment.binding.spinnerCuentaOrigen.error = errorSpinnerCuentaOrigen
                }
                viewEnfocar?.let { AppUtils.focusAndShowKeyboard(it) }

                var beneficiarioNoSeleccionado = false
                // A guest must have a beneficiary selected. Without one a warning dialog is shown
                // and the submit stops below. The dialog tag joins the screen tag and the payment
                // method.
                if (invitado.isInvitado() && fragment.pagosViewModel.beneficiarioSeleccionado.value == null) {
                    DialogHelper.showWarning(
                        fragment.dialogHost,
                        "$tag:${fragment.tipoPago.metodo}_beneficiario_no_seleccionado",
                        fragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado)
                    )
                    beneficiarioNoSeleccionado = true
                }

                // When the only errors are on the spinners or the beneficiary, no text field is
                // focused above, so focus moves to the container instead.
                if (!mostrarErrorTarjeta && !mostrarErrorMonto && !mostrarErrorDescripcion && (
                    errorSpinnerCuentaOrigen.isNotEmpty() || mostrarErrorBancoDestino || beneficiarioNoSeleccionado)
                ) {
                    fragment.binding.contenedor.requestFocus()
                }

                // Any error on a shown field, or a missing beneficiary, stops here before any data
                // is built.
                if (errorSpinnerCuentaOrigen.isNotEmpty() || mostrarErrorBancoDestino || mostrarErrorTarjeta || mostrarErrorMonto || mostrarErrorDescripcion || beneficiarioNoSeleccionado) {
                    return Unit
                }
                fragment.binding.contenedor.requestFocus()

                val itemCuentaOrigen =
                    CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.spinnerCuentaOrigen)
                // Each cast chain throws if the selected item is not an Objeto or its data is not
                // the expected type.
                val cuentaOrigen = (itemCuentaOrigen as? Objeto
                    ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    ).datos as? CuentaBancaria
                    ?: throw IllegalArgumentException("Tipo de dato incompatible: ${CuentaBancaria::class.java.simpleName}")

                val numeroTarjeta = fragment.binding.edittextTarjetaPagar.text.toString().filter { it.isDigit() }

                // The card type spinner is not checked by the validation above.
                val itemTipoTarjeta =
                    CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.spinnerTipoTarjeta)
                val tipoTarjeta = (itemTipoTarjeta as? Objeto
                    ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    ).datos as? Tarjeta.Tipo
                    ?: throw IllegalArgumentException("Tipo de dato incompatible: ${Tarjeta.Tipo::class.java.simpleName}")

                val tarjetaPagar = TarjetaDeCredito.crearTarjetaCredito(numeroTarjeta, tipoTarjeta)

                val itemBancoDestino =
                    CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.spinnerBancoDestino)
                val bancoDestino = (itemBancoDestino as? Objeto
                    ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    ).datos as? Banco.BancoOperacionInmediata
                    ?: throw IllegalArgumentException("Tipo de dato incompatible: ${Banco.BancoOperacionInmediata::class.java.simpleName}")

                // The holder's name and ID come from the usuario given to this handler, not from
                // the form.
                val nombreTitular = usuario.nombreCompleto
                val cedulaTitular = usuario.identificacion
                // The amount is parsed again from the same text that passed validation above.
                val montoPagar = Monto.ofBolivares(fragment.binding.edittextMonto.text.toString().parseAmount())
                val descripcion = fragment.binding.edittextDescripcion.text.toString()
                val dorteNex = fragment.tipoPago
                // afiliado is true whenever a beneficiary is selected, for guests and other users
                // alike.
                val afiliado = fragment.pagosViewModel.beneficiarioSeleccionado.value != null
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
                fragment.findNavController().safeNavigate2(
                    ConfirmarPagoTarjetaAction(
                        datosPagoTarjeta, StringResources.confirmar_pago_tarjeta_fragment_titulo
                    )
                )
                return Unit
            }
        }
    }
}
