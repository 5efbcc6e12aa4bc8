/*
 * Acts as one function-typed callback for the currency purchase screen, and the integer given at
 * construction picks which reaction it performs. The argument is cast to whatever type the chosen
 * branch expects. Index 0 shows or hides progress, 1 and 3 store and apply a product rule, and 4
 * navigates to confirmation with a built exchange. Indexes 2 and 5 pass errors to the main
 * activity together with a new handler of index 6 or 7, and those handlers log the error, navigate
 * back and show a dialog. Any other index validates the whole form and, only when every check
 * passes, builds an Exchange and runs the matching command through the banking view model.
 */
package app.exchange.callbacks

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.compareTo
import app.extensions.parseAmount
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Callbacks de ExchangeCompraFragment, seleccionados por índice.
 */
class ExchangeCompraHandler(
    val fragment: ExchangeCompraFragment,
    val index: Int
) : (Any?) -> Unit {
    /**
     * Dispatches on the index fixed at construction, so each instance always runs the same branch.
     * The argument's expected type differs per branch, and every cast uses `as`, so an argument of
     * the wrong type throws ClassCastException instead of being skipped.
     */
    override fun invoke(param: Any?) {
        when (index) {
            0 -> {
                // The cast is to a nullable type, so a null progress value is accepted and simply
                // ignored.
                val progreso = param as Cargando?

                if (progreso != null) {
                    val mainActivity = fragment.requireMainActivity()

                    // Only a loading state chooses a message by request kind; the hiding branch
                    // runs for every request kind once loading ends.
                    if (progreso.isCargando) {
                        // The request kind is cast to the exchange view model's enum; kinds other
                        // than the two named here show no progress message at all.
                        when (progreso.tipoSolicitud as ExchangeViewModel.TipoSolicitud) {
                            ExchangeViewModel.TipoSolicitud.CONSULTAR_TASAS -> {
                                val mensaje = fragment.getString(StringResources.main_progress_consultando_tasas_exchange)

                                (mainActivity as MainActivity).mostrarProgreso(mensaje)
                            }
                            ExchangeViewModel.TipoSolicitud.CONSULTAR_REGLA_PRODUCTO -> {
                                val mensaje = fragment.getString(StringResources.main_progress_consultando_datos)

                                (mainActivity as MainActivity).mostrarProgreso(mensaje)
                            }
                            else -> {
                                // Nada
                            }
                        }
                    } else {
                        (mainActivity as MainActivity).ocultarProgreso()
                    }
                }
            }
            1 -> {
                // This cast is non-nullable, so a null argument fails here instead of being
                // ignored as in the progress branch.
                val reglaProducto = param as ReglaProducto

                // The request state is updated before the rule is published to the exchange view
                // model's value holder.
                fragment.bancaMovilViewModel.actualizarEstadoSolicitud()
                fragment.exchangeViewModel.reglaProducto.value = reglaProducto
            }
            2 -> {
                val ex = param as SAMFException

                (fragment.requireMainActivity() as MainActivity).manejarError(ex, ExchangeCompraHandler(fragment, 6))
            }
            3 -> {
                val reglaProducto = param as ReglaProducto?

                if (reglaProducto != null) {
                    // A null rule is skipped, so the accounts are configured only when a rule is
                    // actually present.
                    fragment.configurarCuentas(reglaProducto)
                }
            }
            4 -> {
                val cambio = param as Exchange

                (fragment.requireMainActivity() as MainActivity).ocultarProgreso()
                val action = ActionConfirmarExchangeCompra(cambio)
                fragment.findNavController().navigate(action)
            }
            5 -> {
                val ex = param as SAMFException

                (fragment.requireMainActivity() as MainActivity).manejarError(ex, ExchangeCompraHandler(fragment, 7))
            }
            6 -> {
                val ex = param as SAMFException

                // Follow-up for a failed product-rule query: it updates the request state, logs,
                // leaves the screen and then shows the error dialog under the fragment tag plus a
                // suffix naming this failure.
                fragment.bancaMovilViewModel.actualizarEstadoSolicitud()
                Log.e(ExchangeCompraFragment.TAG, ex.toString(), ex)

                fragment.findNavController().popBackStack()

                val requestKey = DialogHelper.requestKey
                val errorResultKey = ":error_consultar_regla_producto"

                // The result key is the fragment tag joined to the suffix, so a listener can tell
                // this error apart from the rate-and-fee error below.
                DialogHelper.showSamfError(fragment.requireMainActivity() as MainActivity, ExchangeCompraFragment.TAG + errorResultKey, ex)
            }
            7 -> {
                val ex = param as SAMFException

                // Follow-up for a failed rate or fee query; only purchases of type COMPRA are
                // counted, and every other type just logs and shows the dialog.
                val vmodel = fragment.bancaMovilViewModel
                val tipoTx = fragment.tipo
                if (tipoTx == Exchange.Tipo.COMPRA) {
                    // A counter for this type is created on first use from the arguments 0 and 3,
                    // and each failure produces a copy with errores one higher. If errores starts
                    // at 0 and maximo at 3, the third recorded failure reaches the limit.
                    val data = vmodel.exchangeErrorCounters.getOrPut(tipoTx) {
                        BancaMovilActivityViewModel.ContadorErroresExchange(tipoTx, 0, 3)
                    }.let { it.copy(errores = it.errores + 1) }
                    // The incremented copy must be written back into the map, because copy creates
                    // a new object and the stored counter would otherwise keep its old count.
                    vmodel.exchangeErrorCounters[tipoTx] = data
                    // The check is inclusive, so the limit is hit when the count equals the
                    // maximum, not only when it exceeds it.
                    if (data.errores >= data.maximo) {
                        // salir (back atrás)
                        // seleccionar pestaña BS
                        fragment.findNavController().popBackStack(ResourceIds.cuentasProductosFragment, false)
                        val moneda = Moneda.BOLIVARES
                        // Selects the bolivares entry among the consolidated currencies. A null
                        // list skips this, and indexOfFirst returns -1 when no entry matches,
                        // which equals NO_POSITION and is filtered out, so the index is then left
                        // unchanged.
                        fragment.bancaMovilViewModel.consolidadosMoneda.value?.indexOfFirst { consolidado ->
                            consolidado.moneda == moneda
                        }?.takeIf { posicion ->
                            posicion != RecyclerView.NO_POSITION
                        }?.also { posicion ->
                            fragment.bancaMovilViewModel.consolidatedCurrencyIndex.value = posicion
                        }
                    }
                }

                Log.e(ExchangeCompraFragment.TAG, ex.toString(), ex)

                val requestKey = DialogHelper.requestKey
                val errorResultKey = ":error_tasas_comisiones"

                // The dialog is shown on every pass through this branch, including the pass that
                // has just navigated back.
                DialogHelper.showSamfError(fragment.requireMainActivity() as MainActivity, ExchangeCompraFragment.TAG + errorResultKey, ex)
            }
            else -> {
                // Any index outside 0 to 7 lands here and treats the argument as the dialog's
                // view; the form is then validated field by field, with each check producing a
                // message and an error flag.
                val dialogView = param as View

                val tag = ExchangeCompraFragment.TAG

                // metodo de cambio
                val metodoSeleccionado = fragment.binding.methodSpinner.peekItemSeleccionado()
                // Only an item of the Objeto kind whose data is a MetodoCambio counts as a
                // selected method; any other selection leaves the method null.
                var metodoCambio: ParametrosMonedaExtranjera.MetodoCambio? =
                    if (metodoSeleccionado is CustomSpinnerTextView.Item.Objeto<*> &&
                        metodoSeleccionado.datos is ParametrosMonedaExtranjera.MetodoCambio
                    ) {
                        metodoSeleccionado.datos
                    } else {
                        null
                    }
                val mensajeMetodo: String
                val errorMetodo: Boolean
                // There are three outcomes: no method selected, an active method that passes, or a
                // method that is selected but inactive and gets its own message.
                if (metodoCambio == null) {
                    mensajeMetodo = fragment.getString(StringResources.exchange_compra_spinner_metodo_error_no_seleccionado)
                    errorMetodo = true
                } else if (metodoCambio.isActivo) {
                    mensajeMetodo = ""
                    errorMetodo = false
                } else {
                    mensajeMetodo = fragment.getString(StringResources.exchange_compra_spinner_metodo_error_inactivo)
                    errorMetodo = true
                }

                // Validando la cuenta de origen
                val mensajeCuentaOrigen: String
                val errorCuentaOrigen: Boolean
                // The account selectors are only checked for having a selection; their contents
                // are read later, after every check has passed.
                if (fragment.binding.originAccountSpinner.hasNoSelection()) {
                    mensajeCuentaOrigen = fragment.getString(StringResources.exchange_compra_spinner_cuenta_origen_error_no_seleccionada)
                    errorCuentaOrigen = true
                } else {
                    mensajeCuentaOrigen = ""
                    errorCuentaOrigen = false
                }

                // Validando la cuenta de destino
                val mensajeCuentaDestino: String
                val errorCuentaDestino: Boolean
                if (fragment.binding.destinationAccountSpinner.hasNoSelection()) {
                    mensajeCuentaDestino = fragment.getString(StringResources.exchange_compra_spinner_cuenta_destino_error_no_seleccionada)
                    errorCuentaDestino = true
                } else {
                    mensajeCuentaDestino = ""
                    errorCuentaDestino = false
                }

                // Validando el monto
                var monto: BigDecimal? = null
                // A parse failure is only logged and leaves the amount null, so such input falls
                // through to the format error below instead of throwing.
                val montoStr = fragment.binding.amountField.text.toString()
                try {
                    monto = montoStr.parseAmount()
                } catch (pe: Exception) {
                    Log.w(tag, "Monto inválido: $montoStr", pe)
                }
                val mensajeMonto: String
                val errorMonto: Boolean
                // The checks run in order: blank text gives the empty message, a parsed amount
                // above zero goes on to the limit checks, and anything else gives the format
                // message. For example, "0" parses but is not positive, so it gets the format
                // message.
                if (montoStr.isBlank()) {
                    mensajeMonto = fragment.getString(StringResources.exchange_compra_edittext_monto_error_vacio)
                    errorMonto = true
                } else if (monto != null && monto > BigDecimal.ZERO) {
                    // The method selection is read again here with the same filtering; when no
                    // valid method is selected, the minimum check is skipped entirely.
                    val seleccionMinimo = fragment.binding.methodSpinner.peekItemSeleccionado()
                    val metodoMinimo: ParametrosMonedaExtranjera.MetodoCambio? =
                        if (seleccionMinimo is CustomSpinnerTextView.Item.Objeto<*> &&
                            seleccionMinimo.datos is ParametrosMonedaExtranjera.MetodoCambio
                        ) {
                            seleccionMinimo.datos
                        } else {
                            null
                        }
                    // The minimum is strict: with a minimum of 100, an amount of 99.99 fails,
                    // while exactly 100 passes on to the maximum check.
                    if (metodoMinimo != null && monto.compareTo(metodoMinimo.limites.minimoCompra) < 0) {
                        mensajeMonto = fragment.getString(StringResources.exchange_compra_edittext_monto_error_minimo_metodo)
                        errorMonto = true
                    } else {
                        val seleccionMaximo = fragment.binding.methodSpinner.peekItemSeleccionado()
                        val metodoMaximo: ParametrosMonedaExtranjera.MetodoCambio? =
                            if (seleccionMaximo is CustomSpinnerTextView.Item.Objeto<*> &&
                                seleccionMaximo.datos is ParametrosMonedaExtranjera.MetodoCambio
                            ) {
                                seleccionMaximo.datos
                            } else {
                                null
                            }
                        // The maximum is inclusive and is skipped when there is no method. With a
                        // maximum of 500, the amount 500 passes and 500.01 gets the maximum
                        // message.
                        if (metodoMaximo == null || monto.compareTo(metodoMaximo.limites.maximoCompra) <= 0) {
                            if (fragment.tipo == Exchange.Tipo.ORDEN_DE_COMPRA) {
                                // For a purchase order the order must already be set in the
                                // currency view model; if it is missing, the `!!` throws at this
                                // point.
                                val odc = fragment.monedaViewModel.ordenDeCompra!!
                                val montoDisponibleOC = odc.montoDisponible
                                // An amount above what is left on the order is rejected. With 300
                                // available, 300 passes and 301 gets the insufficient-balance
                                // message.
                                if (monto.compareTo(montoDisponibleOC) > 0) {
                                    Log.v(tag, "Numero: $monto mayor al disponible para orden de compra: $montoDisponibleOC")
                                    mensajeMonto = fragment.getString(StringResources.exchange_compra_edittext_monto_error_saldo_insuficiente_odc)
                                    errorMonto = true
                                } else {
                                    mensajeMonto = ""
                                    errorMonto = false
                                }
                            } else {
                                mensajeMonto = ""
                                errorMonto = false
                            }
                        } else {
                            mensajeMonto = fragment.getString(StringResources.exchange_compra_edittext_monto_error_maximo_metodo)
                            errorMonto = true
                        }
                    }
                } else {
                    mensajeMonto = fragment.getString(StringResources.exchange_compra_edittext_monto_error_formato)
                    errorMonto = true
                }

                // Chequeando la descripcion origen
                val mensajeDescripcionOrigen: String
                val errorDescripcionOrigen: Boolean
                // The description selectors are checked only for having a selection.
                if (fragment.binding.originDescriptionSpinner.hasNoSelection()) {
                    mensajeDescripcionOrigen = fragment.getString(StringResources.exchange_compra_edittext_descripcion_origen_error_no_seleccionado)
                    errorDescripcionOrigen = true
                } else {
                    mensajeDescripcionOrigen = ""
                    errorDescripcionOrigen = false
                }

                // Chequendo la descripcion destino
                var mensajeDescripcionDestino = ""
                val errorDescripcionDestino: Boolean
                // This message starts out empty as a var, so only the missing-selection branch
                // needs to assign it.
                if (fragment.binding.destinationDescriptionSpinner.hasNoSelection()) {
                    mensajeDescripcionDestino = fragment.getString(StringResources.exchange_compra_edittext_descripcion_destino_error_no_seleccionado)
                    errorDescripcionDestino = true
                } else {
                    errorDescripcionDestino = false
                }

                // Validación de datos que son requeridos solo si el servicio de cambio es de mesa de cambio
                //-----------------------------------------------------------------------------------------------------
                var mensajeTasaMaxima = ""
                var errorTasaMaxima = false
                var mensajeTasaMinima = ""
                var errorTasaMinima = false

                // validaciones para ese caso
                if (metodoCambio?.servicioCambio in arrayOf(
                        Exchange.ServicioCambio.MESA_CAMBIO,
                        Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
                    )
                ) {

                    // Validación para tasa mínima
                    var tasaMinima: BigDecimal? = null
                    // The minimum rate goes through the same steps as the amount: blank,
                    // unparsable and non-positive input each produce an error, and a parse failure
                    // is only logged.
                    val montoMinimoStr = fragment.binding.minRateField.text.toString()
                    try {
                        tasaMinima = montoMinimoStr.parseAmount()
                    } catch (pe: Exception) {
                        Log.w(tag, "Tasa mínima inválida: $montoMinimoStr", pe)
                    }
                    if (montoMinimoStr.isBlank()) {
                        mensajeTasaMinima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_min_error_vacio)
                        errorTasaMinima = true
                    } else if (tasaMinima == null) {
                        mensajeTasaMinima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_min_error_formato)
                        errorTasaMinima = true
                    } else if (tasaMinima > BigDecimal.ZERO) {
                        mensajeTasaMinima = ""
                        errorTasaMinima = false
                    } else {
                        mensajeTasaMinima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_min_error_formato)
                        errorTasaMinima = true
                    }

                    // valida tasa maxima
                    var tasaMaxima: BigDecimal? = null
                    // The maximum rate is validated in the same way as the minimum, with its own
                    // messages.
                    val montoMaximoStr = fragment.binding.maxRateField.text.toString()
                    try {
                        tasaMaxima = montoMaximoStr.parseAmount()
                    } catch (pe: Exception) {
                        Log.w(tag, "Tasa maxima inválida: $montoMaximoStr", pe)
                    }
                    if (montoMaximoStr.isBlank()) {
                        mensajeTasaMaxima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_max_error_vacio)
                        errorTasaMaxima = true
                    } else if (tasaMaxima == null) {
                        mensajeTasaMaxima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_max_error_formato)
                        errorTasaMaxima = true
                    } else if (tasaMaxima > BigDecimal.ZERO) {
                        mensajeTasaMaxima = ""
                        errorTasaMaxima = false
                    } else {
                        mensajeTasaMaxima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_max_error_formato)
                        errorTasaMaxima = true
                    }

                    // Validación de minima menor a maxima
                    if (!errorTasaMinima && !errorTasaMaxima) {
                        // Neither rate can be null at this point, because each error flag is false
                        // only when its text parsed to a positive value. Equal rates pass, while a
                        // minimum of 40 with a maximum of 35 marks both fields with the ordering
                        // message.
                        if (tasaMinima!! > tasaMaxima!!) {
                            mensajeTasaMinima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_min_error_orden)
                            mensajeTasaMaxima = fragment.getString(StringResources.exchange_compra_edittext_rango_tasa_max_error_orden)
                            errorTasaMinima = true
                            errorTasaMaxima = true
                        }
                    }
                }

                // Requiriendo un campo de descripcion
                val descr = fragment.binding.descriptionField.text.toString()
                val mensajeDescripcion: String
                val errorDescripcion: Boolean
                // The free-text description must be non-blank and must satisfy the shared name
                // pattern; otherwise it gets the invalid-characters message.
                if (descr.isBlank()) {
                    mensajeDescripcion = fragment.getString(StringResources.exchange_compra_edittext_descripcion_error_vacio)
                    errorDescripcion = true
                } else if (AppUtils.NAME_PATTERN.matches(descr)) {
                    mensajeDescripcion = ""
                    errorDescripcion = false
                } else {
                    // caracteres inválidos
                    mensajeDescripcion = fragment.getString(StringResources.exchange_compra_edittext_descripcion_error_caracteres_invalidos)
                    errorDescripcion = true
                }

                // Llenando los datos del mensaje de error a mostrar
                //-----------------------------------------------------------------------------------------------------
                fragment.binding.methodSpinner.isErrorEnabled = errorMetodo
                fragment.binding.originAccountSpinner.isErrorEnabled = errorCuentaOrigen
                fragment.binding.destinationAccountSpinner.isErrorEnabled = errorCuentaDestino
                fragment.binding.amountLayout.isErrorEnabled = errorMonto
                fragment.binding.originDescriptionSpinner.isErrorEnabled = errorDescripcionOrigen
                fragment.binding.destinationDescriptionSpinner.isErrorEnabled = errorDescripcionDestino
                fragment.binding.minRateLayout.isErrorEnabled = errorTasaMinima
                fragment.binding.maxRateLayout.isErrorEnabled = errorTasaMaxima
                fragment.binding.descriptionLayout.isErrorEnabled = errorDescripcion

                // El campo con error más arriba en el formulario recibe el foco
                var focusView: TextInputEditText? = null
                // The checks run from the bottom of the form upward and each one overwrites
                // focusView, so the topmost text field in error wins. If both the amount and the
                // description fail, the amount gets the focus; the selectors receive only messages
                // and never take focus.
                if (errorDescripcion) {
                    fragment.binding.descriptionLayout.error = mensajeDescripcion
                    focusView = fragment.binding.descriptionField
                }
                if (errorTasaMaxima) {
                    fragment.binding.maxRateLayout.error = mensajeTasaMaxima
                    focusView = fragment.binding.maxRateField
                }
                if (errorTasaMinima) {
                    fragment.binding.minRateLayout.error = mensajeTasaMinima
                    focusView = fragment.binding.minRateField
                }
                if (errorDescripcionDestino) {
                    fragment.binding.destinationDescriptionSpinner.error = mensajeDescripcionDestino
                }
                if (errorDescripcionOrigen) {
                    fragment.binding.originDescriptionSpinner.error = mensajeDescripcionOrigen
                }
                if (errorMonto) {
                    fragment.binding.amountLayout.error = mensajeMonto
                    focusView = fragment.binding.amountField
                }
                if (errorCuentaDestino) {
                    fragment.binding.destinationAccountSpinner.error = mensajeCuentaDestino
                }
                if (errorCuentaOrigen) {
                    fragment.binding.originAccountSpinner.error = mensajeCuentaOrigen
                }
                if (errorMetodo) {
                    fragment.binding.methodSpinner.error = mensajeMetodo
                }
                if (focusView != null) {
                    AppUtils.focusAndShowKeyboard(focusView)
                }

                // Solo hay errores en selectores: se quita el foco de los campos de texto
                if (!errorMonto && !errorTasaMinima && !errorTasaMaxima && !errorDescripcion &&
                    (errorMetodo || errorCuentaOrigen || errorCuentaDestino || errorDescripcionOrigen || errorDescripcionDestino)
                ) {
                    // When only selectors are in error, focus goes to the root layout, so it does
                    // not stay in a text field that is already valid.
                    fragment.binding.layout.requestFocus()
                }

                //-----------------------------------------------------------------------------------------------------

                // Si las validacoónes se ejcutaron con éxito
                if (!errorMetodo && !errorCuentaOrigen && !errorCuentaDestino && !errorMonto && !errorDescripcionOrigen &&
                    !errorDescripcionDestino && !errorTasaMinima && !errorTasaMaxima && !errorDescripcion
                ) {
                    // Once validation succeeds, focus is taken off the inputs before the exchange
                    // is built from the current selections.
                    fragment.binding.layout.requestFocus()
                    // Tomando objetos con el cual se quiere hacer el exchange
                    val cuentaOrigen = fragment.binding.originAccountSpinner.requireItem<CuentaBancaria>()
                    val cuentaDestino = fragment.binding.destinationAccountSpinner.requireItem<CuentaBancaria>()
                    // The method is read again as a non-null value, because the local variable
                    // from validation could still be null by type.
                    metodoCambio = fragment.binding.methodSpinner.requireItem<ParametrosMonedaExtranjera.MetodoCambio>()
                    var rangoTasas: Exchange.LimitesServicioCambio? = null

                    // El rango de tasas solo aplica para mesa de cambio
                    if (metodoCambio.servicioCambio in arrayOf(
                            Exchange.ServicioCambio.MESA_CAMBIO,
                            Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
                        )
                    ) {
                        // Both rates are parsed again from the text, which the validation above
                        // already accepted, and are combined with the method's own minimum,
                        // maximum and suggested purchase rates.
                        rangoTasas = Exchange.LimitesServicioCambio(
                            fragment.binding.minRateField.text.toString().parseAmount(),
                            fragment.binding.maxRateField.text.toString().parseAmount(),
                            metodoCambio.limites.tasaMinimaCompra,
                            metodoCambio.limites.tasaMaximaCompra,
                            metodoCambio.limites.tasaSugeridaCompra
                        )
                    }
                    // The amount takes its currency from the destination account. The two
                    // description flags come from the banking view model for this type, with true
                    // for the origin side and false for the destination side.
                    val cambio = Exchange(
                        cuentaOrigen = cuentaOrigen,
                        cuentaDestino = cuentaDestino,
                        tipo = fragment.tipo,
                        monto = Monto(
                            valor = fragment.binding.amountField.text.toString().parseAmount(),
                            moneda = cuentaDestino.moneda,
                        ),
                        descripcionOrigen = fragment.binding.originDescriptionSpinner.selectedString,
                        unicaDescripcionOrigen = fragment.bancaMovilViewModel.tieneMasDeUnaDescripcion(
                            fragment.tipo,
                            true
                        ),
                        descripcionDestino = fragment.binding.destinationDescriptionSpinner.selectedString,
                        unicaDescripcionDestino = fragment.bancaMovilViewModel.tieneMasDeUnaDescripcion(
                            fragment.tipo,
                            false
                        ),
                        descripcion = fragment.binding.descriptionField.text.toString(),
                        servicioCambio = metodoCambio.servicioCambio,
                        limites = rangoTasas
                    )

                    // Código de comando según el tipo y el servicio de cambio
                    val codigo: String?
                    codigo = if (fragment.tipo == Exchange.Tipo.ORDEN_DE_COMPRA) {
                        // A purchase order accepts only the desk-order and retail-order services,
                        // while other types accept desk, retail and intervention. Any other
                        // pairing leaves the code null.
                        when (cambio.servicioCambio) {
                            Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA -> "CMCO"
                            Exchange.ServicioCambio.MENUDEO_ORDEN_DE_COMPRA -> "CMNO"
                            else -> null
                        }
                    } else {
                        when (cambio.servicioCambio) {
                            Exchange.ServicioCambio.MESA_CAMBIO -> "CMCC"
                            Exchange.ServicioCambio.MENUDEO -> "CMNC"
                            Exchange.ServicioCambio.INTERVENCION_CAMBIARIA -> "CICC"
                            else -> null
                        }
                    }
                    // A null code throws IllegalStateException naming the service and the type;
                    // for example, a purchase order with the plain desk service gets here with
                    // null. Otherwise, the code is run under the foreign-currency banking service,
                    // with a lambda that starts the exchange request use case.
                    checkNotNull(codigo) { "Tipo de cambio ${cambio.servicioCambio} no aplica para ${fragment.tipo}" }

                    // ejecutar comando
                    fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_EXTRANJERA,
                        codigo,
                        fragment.requireMainActivity() as MainActivity,
                        { fragment.procesoSolicitarCambioUseCase(cambio) }
                    )
                }
            }
        }
    }
}
