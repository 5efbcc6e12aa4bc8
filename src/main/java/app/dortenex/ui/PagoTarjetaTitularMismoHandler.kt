/*
 * Reacts to a value passed in, with caseIndex choosing one of eight behaviours over the shared
 * fragment: ending a failed product-rule request, validating the payment form and moving to
 * confirmation, showing or hiding progress, storing a received product rule, passing errors to the
 * activity, handing a rule to the account spinner, toggling the amount field, and locking the card
 * spinner. The form validation reads views through the private binding extensions at the end of
 * the file. It reaches the view model through the renamed calls beside them. Case 4 hands the
 * activity a new instance with caseIndex 0, so the activity's error handling can call back into
 * case 0.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.extensions.clearText
import app.extensions.compareTo
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import app.resources2.StringResources
import app.dialog.DialogHelper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.comun.model.Moneda
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import app.ui.binding.PagoTarjetaPrepagadaBinding
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaPrepagadaTitularMismoFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

/**
 * The expected type of value depends on caseIndex: SAMFException for 0 and 4, ignored for 1,
 * Cargando? for 2, ReglaProducto for 3, ReglaProducto? for 5, Boolean? for 6, and Tarjeta? for any
 * other index. A value of another type fails the cast, and so does null where the type is
 * non-null.
 */
class PagoTarjetaTitularMismoHandler(
    private val fragment: PagoTarjetaPrepagadaTitularMismoFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val error = value as SAMFException
                with(fragment.mainViewModel) {
                    // The request state is updated before the screen is popped. The error dialog
                    // is shown on the activity rather than the fragment, so it can still appear
                    // after this screen leaves the back stack.
                    finalizarSolicitud()
                }
                Log.e(PagoTarjetaPrepagadaTitularMismoFragment.TAG, error.toString(), error)
                fragment.findNavController().popBackStack()
                DialogHelper.showSamfError(
                    fragment.mainActivity as FragmentActivity,
                    PagoTarjetaPrepagadaTitularMismoFragment.TAG + ":error_consultar_regla_producto",
                    error
                )
            }
            // Each check yields an error message, with the empty string meaning the field passed.
            // All four are computed before any view changes, and navigation happens only when
            // every one is empty.
            1 -> {
                // Validar selección de cuenta origen
                val errorCuenta = if (fragment.binding.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinner.hasNoSelection()) {
                    fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_spinner_cuenta_origen_error_no_seleccionada)
                } else ""

                // Validar selección de tarjeta a pagar
                val errorTarjetaPagar = if (fragment.binding.pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinner.hasNoSelection()) {
                    fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_spinner_tarjeta_pagar_error_no_seleccionada)
                } else ""

                // Validar monto
                val montoTextValue = fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoField.getText().toString()
                // A parse failure is logged and turned into null, so bad input becomes the format
                // error below instead of an exception.
                val montoBigDecimal = try {
                    montoTextValue.parseAmount()
                } catch (e: Exception) {
                    Log.w(PagoTarjetaPrepagadaTitularMismoFragment.TAG, "Monto inválido: $montoTextValue", e)
                    null
                }

                // Checks run in order and the first failure wins: blank text, then unparsable or
                // not above zero, then no service limit, then below minNatural, then over the
                // maximum, then over the account balance. For example, an amount parsed as 0 gets
                // the format error, and 5 against a minNatural of 10 gets the minimum error.
                val errorMonto = when {
                    montoTextValue.isBlank() -> fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_vacio)
                    montoBigDecimal == null || montoBigDecimal <= BigDecimal.ZERO -> fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_formato)
                    else -> {
                        // The limit is looked up by the payment type's method and the currency of
                        // the card being paid.
                        val limite = fragment.mainViewModel.obtenerLimiteServicio(
                            fragment.tipoPagoTarjeta.metodo,
                            fragment.navArgs.tarjetaPagar.moneda
                        )
                        // With no limit available the minimum error is shown, so no amount passes
                        // validation without a limit.
                        if (limite == null) {
                            fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_minimo)
                        } else {
                            val minNatural = limite.minNatural
                            if (montoBigDecimal < minNatural) {
                                Log.v(PagoTarjetaPrepagadaTitularMismoFragment.TAG, "Numero: $montoBigDecimal menor que $minNatural")
                                fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_minimo)
                            } else if (!fragment.validarMontoMaximo3(montoBigDecimal)) {
                                fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_maximo)
                            } else {
                                // The account is taken only when the selected item is an Objeto
                                // holding a CuentaBancaria. Otherwise it is null and no balance
                                // error is given.
                                val cuentaSeleccionada = fragment.binding.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinner.peekItemSeleccionado()?.let { item ->
                                    if (item is CustomSpinnerTextView.Item.Objeto<*>) item.takeIf { it.datos is CuentaBancaria }?.datos as? CuentaBancaria
                                    else null
                                }
                                if (cuentaSeleccionada != null) {
                                    val saldoDisponible = cuentaSeleccionada.saldoDisponible
                                    // For example, 150 against an available balance of 100 gives
                                    // the insufficient-balance error, while exactly 100 passes.
                                    if (montoBigDecimal > saldoDisponible) {
                                        Log.v(PagoTarjetaPrepagadaTitularMismoFragment.TAG, "Numero: $montoBigDecimal mayor al saldo disponible: $saldoDisponible")
                                        fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_monto_error_saldo_insuficiente)
                                    } else ""
                                } else ""
                            }
                        }
                    }
                }

                // Validar descripción
                val descripcionText = fragment.binding.pagoTarjetaPrepagadaTitularMismoDescripcionField.getText().toString()
                val errorDescripcion = when {
                    descripcionText.isBlank() -> fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_descripcion_error_vacio)
                    // The description is checked against AppUtils.NAME_PATTERN only once it is
                    // non-blank.
                    !AppUtils.NAME_PATTERN.matches(descripcionText) -> fragment.getString(StringResources.pago_tarjeta_prepagada_titular_mismo_edittext_descripcion_error_caracteres_invalidos)
                    else -> ""
                }

                // isErrorEnabled is set for all four views, so fields that now pass lose any
                // earlier error. Error text is assigned below only for the failing ones.
                fragment.binding.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinner.isErrorEnabled = errorCuenta.isNotEmpty()
                fragment.binding.pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinner.isErrorEnabled = errorTarjetaPagar.isNotEmpty()
                fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoLayout.isErrorEnabled = errorMonto.isNotEmpty()
                fragment.binding.pagoTarjetaPrepagadaTitularMismoDescripcionLayout.isErrorEnabled = errorDescripcion.isNotEmpty()

                var lastFocusView: TextInputEditText? = null

                // Errors are applied from the bottom of the form upward, so lastFocusView ends as
                // the highest failing text field. When both amount and description fail, focus
                // goes to the amount. The spinners never take focus.
                if (errorDescripcion.isNotEmpty()) {
                    fragment.binding.pagoTarjetaPrepagadaTitularMismoDescripcionLayout.error = errorDescripcion
                    lastFocusView = fragment.binding.pagoTarjetaPrepagadaTitularMismoDescripcionField
                }
                if (errorMonto.isNotEmpty()) {
                    fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoLayout.error = errorMonto
                    lastFocusView = fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoField
                }
                if (errorTarjetaPagar.isNotEmpty()) {
                    fragment.binding.pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinner.error = errorTarjetaPagar
                }
                if (errorCuenta.isNotEmpty()) {
                    fragment.binding.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinner.error = errorCuenta
                }

                // Mover foco a primer campo con error
                lastFocusView?.let {
                    AppUtils.focusAndShowKeyboard(it)
                }

                // When neither text field failed, the root view takes focus so no field keeps it.
                if (errorMonto.isEmpty() && errorDescripcion.isEmpty()) {
                    fragment.binding.rootView.requestFocus()
                }

                if (errorCuenta.isEmpty() && errorTarjetaPagar.isEmpty() && errorMonto.isEmpty() && errorDescripcion.isEmpty()) {
                    fragment.binding.rootView.requestFocus()
                    // requireItemSeleccionado checks the account item again and throws if it is
                    // not an Objeto holding a CuentaBancaria. The amount text is parsed again,
                    // which the checks above expect to succeed, and the amount carries the
                    // currency of the card being paid.
                    val datosPagoTarjeta = PagoTarjeta(
                        fragment.binding.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinner.requireItemSeleccionado().let { item ->
                            if (item !is CustomSpinnerTextView.Item.Objeto<*>) throw ClassCastException("El item seleccionado no es un Objeto")
                            if (item.datos !is CuentaBancaria) throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                            item.datos
                        },
                        fragment.navArgs.tarjetaPagar,
                        fragment.mainViewModel.obtenerBancoOperacionInmediata(),
                        fragment.mainViewModel.obtenerUsuario().nombreCompleto,
                        fragment.mainViewModel.obtenerUsuario().identificacion,
                        Monto(
                            fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoField.getText().toString().parseAmount(),
                            fragment.navArgs.tarjetaPagar.moneda
                        ),
                        fragment.binding.pagoTarjetaPrepagadaTitularMismoDescripcionField.getText().toString(),
                        fragment.tipoPagoTarjeta,
                        true
                    )
                    Log.v(PagoTarjetaPrepagadaTitularMismoFragment.TAG, "datosPagoTarjeta: $datosPagoTarjeta")
                    // The confirmation screen receives the payment together with the prepaid card
                    // recharge title resource.
                    fragment.findNavController().safeNavigate2(
                        ActionConfirmarPagoTarjetaPrepagadaTitularMismo(datosPagoTarjeta, StringResources.confirmar_recarga_tarjeta_prepagada_fragment_titulo)
                    )
                }
            }
            2 -> {
                (value as Cargando?)?.let { cargando ->
                    fragment.mainActivity.let { activity ->
                        if (cargando.isCargando) {
                            // While loading, a progress message is shown only for the
                            // CONSULTAR_REGLA_PRODUCTO request, and any other request type shows
                            // nothing. When loading ends, progress is hidden whatever the type. A
                            // null Cargando is ignored.
                            when (cargando.tipoSolicitud as ExchangeViewModel.TipoSolicitud) {
                                ExchangeViewModel.TipoSolicitud.CONSULTAR_REGLA_PRODUCTO -> {
                                    (activity as MainActivity).showProgressMessage(fragment.getString(StringResources.main_progress_consultando_datos))
                                }
                                else -> {}
                            }
                        } else {
                            (activity as MainActivity).hideProgress()
                        }
                    }
                }
            }
            3 -> {
                // The request state is updated before the rule is stored in
                // exchangeViewModel.reglaProducto.
                val reglaProducto = value as ReglaProducto
                with(fragment.mainViewModel) {
                    finalizarSolicitud()
                }
                fragment.exchangeViewModel.reglaProducto.value = reglaProducto
            }
            4 -> {
                val error = value as SAMFException
                // A new handler with caseIndex 0 is passed as the error handler. When the activity
                // calls it, the case 0 steps run: end the request, log, pop the screen and show
                // the dialog.
                with(PagoTarjetaTitularMismoHandler(fragment, 0)) {
                    (fragment.mainActivity as MainActivity).handleError(error, this)
                }
            }
            // A null rule is ignored; otherwise it is passed to the fragment's
            // configureCuentaSpinner.
            5 -> {
                (value as ReglaProducto?)?.let { reglaProducto ->
                    fragment.configureCuentaSpinner(reglaProducto)
                }
            }
            6 -> {
                (value as Boolean?)?.let { enabled ->
                    with(fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoLayout) {
                        // A null flag changes nothing. Otherwise the amount layout loses its error
                        // and is enabled and visible only when the flag is true.
                        isErrorEnabled = false
                        isEnabled = enabled
                        // When the flag is false the layout is GONE, taking no space, and its text
                        // is cleared so a hidden field keeps no amount.
                        visibility = if (enabled) View.VISIBLE else View.GONE
                        if (!enabled) {
                            fragment.binding.pagoTarjetaPrepagadaTitularMismoMontoField.clearText()
                        }
                    }
                }
            }
            else -> {
                (value as Tarjeta?)?.let { tarjeta ->
                    fragment.binding.pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinner.apply {
                        // The card spinner is locked, with its error cleared, only when it
                        // contains the given card. Otherwise it is left as it is, and a null card
                        // is ignored.
                        if (containsObject(tarjeta)) {
                            isErrorEnabled = false
                            isEnabled = false
                        }
                    }
                }
            }
        }
    }
}

// The names this handler gives the views of fragment_pago_tarjeta_prepagada_titular_mismo.
private val PagoTarjetaPrepagadaBinding.pagoTarjetaPrepagadaTitularMismoCuentaOrigenSpinner get() = sourceAccountDropdown
private val PagoTarjetaPrepagadaBinding.pagoTarjetaPrepagadaTitularMismoTarjetaPagarSpinner get() = payCardDropdown
private val PagoTarjetaPrepagadaBinding.pagoTarjetaPrepagadaTitularMismoMontoField get() = amountField
private val PagoTarjetaPrepagadaBinding.pagoTarjetaPrepagadaTitularMismoMontoLayout get() = amountLayout
private val PagoTarjetaPrepagadaBinding.pagoTarjetaPrepagadaTitularMismoDescripcionField get() = descriptionField
private val PagoTarjetaPrepagadaBinding.pagoTarjetaPrepagadaTitularMismoDescripcionLayout get() = descriptionLayout

// The names this handler gives the members it calls under others.
private fun BancaMovilActivityViewModel.finalizarSolicitud() = actualizarEstadoSolicitud()
private fun BancaMovilActivityViewModel.obtenerLimiteServicio(metodo: String, moneda: Moneda) = limiteServicio(metodo, moneda)
private fun BancaMovilActivityViewModel.obtenerBancoOperacionInmediata() = bancoOperacionInmediata()
private fun BancaMovilActivityViewModel.obtenerUsuario() = usuarioActual()
private val CuentaBancaria.saldoDisponible get() = getSaldoDisponible()
/**
 * A false result from validarMontoMaximo gives the maximum-amount error in the validation case.
 */
private fun PagoTarjetaPrepagadaTitularMismoFragment.validarMontoMaximo3(monto: BigDecimal) = validarMontoMaximo(monto)
private fun MainActivity.showProgressMessage(mensaje: String) = mostrarProgreso(mensaje)
