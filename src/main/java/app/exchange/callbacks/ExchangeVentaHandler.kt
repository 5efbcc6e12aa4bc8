/*
 * Turns callbacks from the sale-of-foreign-currency screen into UI actions. One integer, `kind`,
 * picks the branch, and each branch casts the incoming value to the type it expects. Rule and
 * result branches (0, 1, 7) refresh the accounts spinner, open the confirmation screen or store
 * the product rule in `exchangeViewModel`. Error branches (2 and any kind outside 0–7) pass the
 * exception to `MainActivity.manejarError` together with a new handler of kind 3 or 4 that logs it
 * and shows a dialog. Kind 5 validates the whole form through the fragment's `binding`, marks
 * every field, moves focus, and only when all checks pass builds an `Exchange` and runs the
 * command.
 */
package app.exchange.callbacks

import android.util.Log
import android.view.View
import app.dialog.AppUtils
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.parseAmount
import app.extensions.compareTo
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera.MetodoCambio
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.LimitesServicioCambio
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.ServicioCambio.MENUDEO
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.ServicioCambio.MESA_CAMBIO
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeVentaFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

/**
 * Acts as a one-argument function, so an instance can be passed wherever a `(Any?) -> Unit` is
 * expected. `kind` is fixed at construction, so each instance only ever runs one branch. The cast
 * at the top of each branch throws when the value has another type, and it also throws on null
 * except in kinds 0 and 6, which cast to nullable types.
 */
class ExchangeVentaHandler(val fragment: ExchangeVentaFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) { when (kind) {
        0 -> { val it = it as ReglaProducto?
            with(fragment) {
                // A null rule is ignored and leaves the spinner as it was.
                if (it != null) updateCuentasSpinner(it)}
        }
        1 -> { val it = it as Exchange
            // The progress indicator is hidden before navigating, so it is not left showing behind
            // the confirmation screen.
            with(fragment) {
                (requireMainHost() as MainActivity).ocultarProgreso()
                // Se carga la ventana de confirmación
                val action = ActionConfirmarExchangeVenta(it)
                findNavController().navigate(action)}
        }
        2 -> { val it = it as SAMFException // Se notifica que fallo la consulta
            // The follow-up handler of kind 3 only logs and shows a dialog, so this screen stays
            // open after a failed rates-and-fees query.
            with(fragment) { (requireMainHost() as MainActivity).manejarError(it, ExchangeVentaHandler(this, 3)) }
        }
        3 -> { val it = it as SAMFException
            with(fragment) { Log.e(ExchangeVentaFragment.TAG, it.toString(), it)
                // The dialog tag is the fragment `TAG` plus a suffix naming this error, which
                // keeps it apart from the kind 4 dialog.
                DialogHelper.showSamfError(requireMainHost() as MainActivity, ExchangeVentaFragment.TAG + ":error_tasas_comisiones", it)
            }
        }
        4 -> { val it = it as SAMFException
            // The request state is updated before leaving, and only then does `navigateUp` close
            // this screen, because the form cannot be used without a product rule. The dialog is
            // given the host activity rather than the fragment.
            with(fragment) { mainViewModel.actualizarEstadoSolicitud()
                Log.e(ExchangeVentaFragment.TAG, it.toString(), it)
                findNavController().navigateUp()
                DialogHelper.showSamfError(requireMainHost() as MainActivity, ExchangeVentaFragment.TAG + ":error_consultar_regla_producto", it)
            }
        }
        // Each field's check below only computes an error text and a flag. The UI is touched
        // afterwards, all at once, so the checks never depend on one another's visual state.
        5 -> { val it = it as View // Se valida el formulario y se ejecuta la operación
            with(fragment) {
                // Se definen las variables
                val binding = binding
                // `servicioCambio` comes from the fragment's `tipo`. It is used only for the
                // description flags and the exception message, while the command code comes from
                // the service of the selected method.
                val servicioCambio = tipo
                // Validar selección de método de cambio
                val metodoHasNoSelection: Boolean
                val metodoErrorText: String
                val itemSeleccionadoMetodo = binding.exchangeVentaMetodoSpinnerDropdown.peekItemSeleccionado()
                // The result is null when nothing is selected, when the item is not an `Objeto`,
                // or when its data is not a `MetodoCambio`. Both null and an inactive method count
                // as "no selection", but each gets its own message.
                val metodoSeleccionado : MetodoCambio? = if (itemSeleccionadoMetodo is Objeto<*> && itemSeleccionadoMetodo.datos is MetodoCambio) {
                    itemSeleccionadoMetodo.datos
                } else null
                if (metodoSeleccionado == null) {
                    metodoErrorText = getString(R.string.exchange_venta_spinner_metodo_error_no_seleccionado)
                    metodoHasNoSelection = true
                } else if (!metodoSeleccionado.isActivo) {
                    metodoErrorText = getString(R.string.exchange_venta_spinner_metodo_error_inactivo)
                    metodoHasNoSelection = true
                } else {
                    metodoErrorText = ""
                    metodoHasNoSelection = false
                }
                // Validar la cuenta de origen
                val cuentaOrigenErrorText: String
                val cuentaOrigenHasNoSelection: Boolean
                if (fragment.binding.exchangeVentaCuentaOrigenSpinnerDropdown.hasNoSelection()) {
                    cuentaOrigenErrorText = getString(R.string.exchange_venta_spinner_cuenta_origen_error_no_seleccionada)
                    cuentaOrigenHasNoSelection = true
                } else {
                    cuentaOrigenErrorText = ""
                    cuentaOrigenHasNoSelection = false
                }
                // Validar la cuenta de destino
                val cuentaDestinoErrorText: String
                val cuentaDestinoHasNoSelection: Boolean
                if (fragment.binding.exchangeVentaCuentaDestinoSpinnerDropdown.hasNoSelection()) {
                    cuentaDestinoErrorText = getString(R.string.exchange_venta_spinner_cuenta_destino_error_no_seleccionada)
                    cuentaDestinoHasNoSelection = true
                } else {
                    cuentaDestinoErrorText = ""
                    cuentaDestinoHasNoSelection = false
                }
                // Validación del monto
                val montoErrorText: String
                val montoHasError: Boolean
                val numeroTexto = binding.exchangeVentaMontoField.text.toString()
                // A parse exception becomes null, so bad input ends in the format error instead of
                // crashing the click.
                val numero: BigDecimal? = try {
                    numeroTexto.parseAmount()
                } catch (e: Exception) {
                    Log.w(ExchangeVentaFragment.TAG, "Monto inválido: $numeroTexto", e)
                    null
                }
                when {
                    // Blank input is checked first and gets the "empty" message even though it
                    // also fails to parse. For example, "" gives the empty error, unparsable text
                    // gives the format error, and "0" or "-5" also give the format error because
                    // the amount must be greater than zero.
                    numeroTexto.isBlank() -> {
                        montoErrorText = getString(R.string.exchange_venta_edittext_monto_error_vacio)
                        montoHasError = true
                    }
                    numero == null || numero <= BigDecimal.ZERO -> {
                        montoErrorText = getString(R.string.exchange_venta_edittext_monto_error_formato)
                        montoHasError = true
                    }
                    // Validar monto mínimo si se seleccionó un método de cambio
                    binding.exchangeVentaMetodoSpinnerDropdown.peekItemSeleccionado().let { (it as? Objeto<*>)?.datos as? MetodoCambio }?.let { numero.compareTo(it.limites.minimoVenta) < 0 } == true -> {
                        montoErrorText = getString(R.string.exchange_venta_edittext_monto_error_minimo_metodo)
                        montoHasError = true
                    }
                    // Validar monto máximo si se seleccionó un método de cambio
                    binding.exchangeVentaMetodoSpinnerDropdown.peekItemSeleccionado().let { (it as? Objeto<*>)?.datos as? MetodoCambio }?.let { numero.compareTo(it.limites.maximoVenta) > 0 } == true -> {
                        montoErrorText = getString(R.string.exchange_venta_edittext_monto_error_maximo_metodo)
                        montoHasError = true
                    }
                    else -> {
                        // Validar saldo suficiente (si se seleccionó una cuenta)
                        val cuentaSeleccionada = binding.exchangeVentaCuentaOrigenSpinnerDropdown.peekItemSeleccionado().let { (it as? Objeto<*>)?.datos as? CuentaBancaria }
                        // With 200 available, an amount of 250 gives the insufficient-balance
                        // error, while exactly 200 is accepted.
                        if (cuentaSeleccionada != null && numero.compareTo(cuentaSeleccionada.getSaldoDisponible()) > 0) {
                            Log.v(ExchangeVentaFragment.TAG, "Numero: $numero mayor al saldo disponible: ${cuentaSeleccionada.getSaldoDisponible()}")
                            montoErrorText = getString(R.string.exchange_venta_edittext_monto_error_saldo_insuficiente)
                            montoHasError = true
                        } else {
                            montoErrorText = ""
                            montoHasError = false
                        }
                    }
                }
                // Validar descripción - origen
                val descripcionOrigenErrorText: String
                val descripcionOrigenHasNoSelection: Boolean
                // Both description spinners must have a selection, whatever the exchange service.
                if (binding.exchangeVentaDescripcionOrigenSpinnerDropdown.hasNoSelection()) {
                    descripcionOrigenErrorText = getString(R.string.exchange_venta_edittext_descripcion_origen_error_no_seleccionado)
                    descripcionOrigenHasNoSelection = true
                } else {
                    descripcionOrigenErrorText = ""
                    descripcionOrigenHasNoSelection = false
                }
                // Validar descripción - destino
                val descripcionDestinoErrorText: String
                val descripcionDestinoHasNoSelection: Boolean
                if (binding.exchangeVentaDescripcionDestinoSpinnerDropdown.hasNoSelection()) {
                    descripcionDestinoErrorText = getString(R.string.exchange_venta_edittext_descripcion_destino_error_no_seleccionado)
                    descripcionDestinoHasNoSelection = true
                } else {
                    descripcionDestinoErrorText = ""
                    descripcionDestinoHasNoSelection = false
                }
                // Validación del rango de tasas (si aplica)
                var tasaMinimaErrorText: String
                var tasaMaximaErrorText: String
                var tasaMinimaHasError: Boolean
                var tasaMaximaHasError: Boolean
                // The rate range is checked only for `MESA_CAMBIO`. For any other service, or when
                // no method is selected, both rate flags stay false.
                if (metodoSeleccionado?.servicioCambio == MESA_CAMBIO) {
                    // Mínimo
                    val tasaMinimaTexto = binding.exchangeVentaRangoTasaMinField.text.toString()
                    val tasaMinima: BigDecimal? = try {
                        tasaMinimaTexto.parseAmount()
                    } catch (e: Exception) {
                        Log.e(ExchangeVentaFragment.TAG, "Tasa mínima inválida: $tasaMinimaTexto", e)
                        null
                    }

                    when {
                        // The order is the same as for the amount: empty, then unparsable, then
                        // not positive. Zero and negative rates share the format message.
                        tasaMinimaTexto.isBlank() -> {
                            tasaMinimaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_min_error_vacio)
                            tasaMinimaHasError = true
                        }
                        tasaMinima == null -> {
                            tasaMinimaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_min_error_formato)
                            tasaMinimaHasError = true
                        }
                        tasaMinima > BigDecimal.ZERO -> {
                            tasaMinimaErrorText = ""
                            tasaMinimaHasError = false
                        }
                        else -> {
                            tasaMinimaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_min_error_formato)
                            tasaMinimaHasError = true
                        }
                    }
                    // Máximo
                    val tasaMaximaTexto = binding.exchangeVentaRangoTasaMaxField.text.toString()
                    val tasaMaxima: BigDecimal? = try {
                        tasaMaximaTexto.parseAmount()
                    } catch (e: Exception) {
                        Log.e(ExchangeVentaFragment.TAG, "Tasa maxima inválida: $tasaMaximaTexto", e)
                        null
                    }
                    when {
                        tasaMaximaTexto.isBlank() -> {
                            tasaMaximaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_max_error_vacio)
                            tasaMaximaHasError = true
                        }
                        tasaMaxima == null -> {
                            tasaMaximaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_max_error_formato)
                            tasaMaximaHasError = true
                        }
                        tasaMaxima > BigDecimal.ZERO -> {
                            tasaMaximaErrorText = ""
                            tasaMaximaHasError = false
                        }
                        else -> {
                            tasaMaximaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_max_error_formato)
                            tasaMaximaHasError = true
                        }
                    }
                    // Diferencia de tasa
                    if (!tasaMinimaHasError && !tasaMaximaHasError && tasaMinima!! > tasaMaxima!!) {
                        tasaMinimaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_min_error_orden)
                        tasaMaximaErrorText = getString(R.string.exchange_venta_edittext_rango_tasa_max_error_orden)
                        tasaMinimaHasError = true
                        tasaMaximaHasError = true
                    }
                } else {
                    tasaMaximaErrorText = ""
                    tasaMinimaErrorText = ""
                    tasaMinimaHasError = false
                    tasaMaximaHasError = false
                }
                // Validar la descripción
                val descripcionErrorText: String
                val descripcionHasError: Boolean
                val descripcionTexto = binding.exchangeVentaDescripcionField.text.toString()
                when {
                    // Non-blank text must match `AppUtils.NAME_PATTERN`; anything else gets the
                    // invalid-characters message.
                    descripcionTexto.isBlank() -> {
                        descripcionErrorText = getString(R.string.exchange_venta_edittext_descripcion_error_vacio)
                        descripcionHasError = true
                    }
                    AppUtils.NAME_PATTERN.matches(descripcionTexto) -> {
                        descripcionErrorText = ""
                        descripcionHasError = false
                    }
                    else -> {
                        descripcionErrorText = getString(R.string.exchange_venta_edittext_descripcion_error_caracteres_invalidos)
                        descripcionHasError = true
                    }
                }

                // Every `isErrorEnabled` is assigned on each submit, true or false, so a field
                // fixed since the last try loses its error state. Error texts are assigned below
                // only for failing fields.
                metodoHasNoSelection.let { binding.exchangeVentaMetodoSpinnerDropdown.isErrorEnabled = it }
                cuentaOrigenHasNoSelection.let { binding.exchangeVentaCuentaOrigenSpinnerDropdown.isErrorEnabled = it }
                cuentaDestinoHasNoSelection.let { binding.exchangeVentaCuentaDestinoSpinnerDropdown.isErrorEnabled = it }
                montoHasError.let { binding.exchangeVentaMontoLayout.isErrorEnabled = it }
                descripcionOrigenHasNoSelection.let { binding.exchangeVentaDescripcionOrigenSpinnerDropdown.isErrorEnabled = it }
                descripcionDestinoHasNoSelection.let { binding.exchangeVentaDescripcionDestinoSpinnerDropdown.isErrorEnabled = it }
                tasaMinimaHasError.let { binding.exchangeVentaRangoTasaMinLayout.isErrorEnabled = it }
                tasaMaximaHasError.let { binding.exchangeVentaRangoTasaMaxLayout.isErrorEnabled = it }
                descripcionHasError.let { binding.exchangeVentaDescripcionLayout.isErrorEnabled = it }
                // Only text inputs can take focus and the keyboard. Spinner errors below set their
                // text but never change `campoFocus`.
                var campoFocus: TextInputEditText? = null
                // Colocar la descripción del error y establecer el campo con error (el menos cercano)
                if (descripcionHasError) {
                    binding.exchangeVentaDescripcionLayout.error = descripcionErrorText
                    campoFocus = binding.exchangeVentaDescripcionField
                }
                tasaMaximaHasError.let { if (it) {
                    binding.exchangeVentaRangoTasaMaxLayout.error = tasaMaximaErrorText
                    campoFocus = binding.exchangeVentaRangoTasaMaxField
                } }
                tasaMinimaHasError.let { if (it) {
                    binding.exchangeVentaRangoTasaMinLayout.error = tasaMinimaErrorText
                    campoFocus = binding.exchangeVentaRangoTasaMinField
                } }
                descripcionDestinoHasNoSelection.let { if (it) binding.exchangeVentaDescripcionDestinoSpinnerDropdown.error = descripcionDestinoErrorText }
                descripcionOrigenHasNoSelection.let { if (it) binding.exchangeVentaDescripcionOrigenSpinnerDropdown.error = descripcionOrigenErrorText }
                montoHasError.let { if (it) {
                    binding.exchangeVentaMontoLayout.error = montoErrorText
                    campoFocus = binding.exchangeVentaMontoField
                } }
                cuentaDestinoHasNoSelection.let { if (it) binding.exchangeVentaCuentaDestinoSpinnerDropdown.error = cuentaDestinoErrorText }
                cuentaOrigenHasNoSelection.let { if (it) binding.exchangeVentaCuentaOrigenSpinnerDropdown.error = cuentaOrigenErrorText }
                metodoHasNoSelection.let { if (it) binding.exchangeVentaMetodoSpinnerDropdown.error = metodoErrorText }
                // Mover el foco al campo
                campoFocus?.let { AppUtils.focusAndShowKeyboard(it) }
                // En caso de que no tenga un campo en específico mover el foco al raiz.
                ((!montoHasError && !tasaMinimaHasError && !tasaMaximaHasError && !descripcionHasError) && ((metodoHasNoSelection || cuentaOrigenHasNoSelection || cuentaDestinoHasNoSelection || descripcionOrigenHasNoSelection || descripcionDestinoHasNoSelection))).let {
                    if (it) binding.layoutExchangeVenta.apply { requestFocus() }
                }
                // Si no hay errores se continua
                if (!metodoHasNoSelection && !cuentaOrigenHasNoSelection && !cuentaDestinoHasNoSelection && !montoHasError && !descripcionOrigenHasNoSelection && !descripcionDestinoHasNoSelection && !tasaMinimaHasError && !tasaMaximaHasError && !descripcionHasError) {
                    binding.layoutExchangeVenta.apply { requestFocus() }

                    // Crear operación exchange
                    val itemOrigen = binding.exchangeVentaCuentaOrigenSpinnerDropdown.requireItemSeleccionado()
                    if (itemOrigen !is Objeto<*>) throw ClassCastException("El item seleccionado no es un Objeto")
                    if (itemOrigen.datos !is CuentaBancaria) throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                    val cuentaOrigen = itemOrigen.datos
                    val itemDestino = binding.exchangeVentaCuentaDestinoSpinnerDropdown.requireItemSeleccionado()
                    if (itemDestino !is Objeto<*>) throw ClassCastException("El item seleccionado no es un Objeto")
                    if (itemDestino.datos !is CuentaBancaria) throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                    val cuentaDestino = itemDestino.datos
                    val itemMetodo = binding.exchangeVentaMetodoSpinnerDropdown.requireItemSeleccionado()
                    if (itemMetodo !is Objeto<*>) throw ClassCastException("El item seleccionado no es un Objeto")
                    if (itemMetodo.datos !is MetodoCambio) throw IllegalArgumentException("Tipo de dato incompatible: " + MetodoCambio::class.java.simpleName)
                    val cambio = itemMetodo.datos
                    // Limits are sent only for `MESA_CAMBIO`. They combine the two rates the user
                    // entered, parsed again after passing the checks above, with the method's
                    // minimum, maximum and suggested sale rates; other services get null.
                    val limites = cambio.let {
                        if (it.servicioCambio == MESA_CAMBIO)
                            LimitesServicioCambio(binding.exchangeVentaRangoTasaMinField.text.toString().parseAmount(), binding.exchangeVentaRangoTasaMaxField.text.toString().parseAmount(),
                            it.limites.tasaMinimaVenta, it.limites.tasaMaximaVenta, it.limites.tasaSugeridaVenta)
                        else null
                    }
                    // The amount takes the currency of the origin account. Both description flags
                    // come from `mainViewModel` for the fragment's `tipo`: true for origin, false
                    // for destination.
                    val exchange = Exchange(
                        cuentaOrigen = cuentaOrigen, cuentaDestino = cuentaDestino, tipo = tipo,
                        monto = Monto(binding.exchangeVentaMontoField.text.toString().parseAmount(), cuentaOrigen.moneda),
                        descripcionOrigen = binding.exchangeVentaDescripcionOrigenSpinnerDropdown.selectedString, unicaDescripcionOrigen = mainViewModel.tieneMasDeUnaDescripcion(servicioCambio, true),
                        descripcionDestino = binding.exchangeVentaDescripcionDestinoSpinnerDropdown.selectedString, unicaDescripcionDestino = mainViewModel.tieneMasDeUnaDescripcion(servicioCambio, false),
                        descripcion = binding.exchangeVentaDescripcionField.text.toString(),
                        servicioCambio = cambio.servicioCambio, limites = limites
                    )
                    // Ejecutar comando
                    mainViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_EXTRANJERA, when (exchange.servicioCambio) {
                            // The code sent with the command depends on the service of the
                            // selected method, and any service other than these two throws
                            // `IllegalStateException`. The last argument is a lambda that queries
                            // rates for the current user and the new `Exchange`.
                            MESA_CAMBIO -> "CMCV"; MENUDEO -> "CMNV"
                            else -> throw IllegalStateException("Tipo de cambio ${exchange.servicioCambio} no aplica para $servicioCambio") },
                            requireMainHost() as MainActivity, { exchangeViewModel.consultarTasas(mainViewModel.usuarioActual(), exchange) })
                }
            }
        }
        // Null is ignored. While loading, the message depends on the request type, and other types
        // show nothing. Once loading ends, progress is hidden whatever the request type.
        6 -> { val it = it as Cargando? // Procesando
            with(fragment) { it?.let {
                val host = requireMainHost()
                if (it.isCargando) {
                    // The cast throws when `tipoSolicitud` is not an
                    // `ExchangeViewModel.TipoSolicitud`.
                    when (it.tipoSolicitud as ExchangeViewModel.TipoSolicitud) {
                        ExchangeViewModel.TipoSolicitud.CONSULTAR_TASAS -> (host as MainActivity).mostrarProgreso(getString(R.string.main_progress_consultando_tasas_exchange))
                        ExchangeViewModel.TipoSolicitud.CONSULTAR_REGLA_PRODUCTO -> (host as MainActivity).mostrarProgreso(getString(R.string.main_progress_consultando_datos))
                        else -> Unit
                    }
                } else {
                    (host as MainActivity).ocultarProgreso()
                }
            }}
        }
        7 -> { val it = it as ReglaProducto // Se publica la regla de producto consultada
            // The request state is updated before the rule is stored in
            // `exchangeViewModel.reglaProducto`. Kind 0 is the branch that takes a nullable
            // `ReglaProducto` and refreshes the accounts spinner.
            with(fragment) { mainViewModel.actualizarEstadoSolicitud()
                exchangeViewModel.reglaProducto.value = it
            }
        }
        else -> { val it = it as SAMFException // Se notifica que fallo la consulta
            // This branch catches every kind outside 0–7, including negative ones. Its follow-up
            // handler of kind 4 closes the screen, unlike kind 2, which keeps it open.
            with(fragment) { (requireMainHost() as MainActivity).manejarError(it, ExchangeVentaHandler(this, 4)) }
        }
    } }
}
