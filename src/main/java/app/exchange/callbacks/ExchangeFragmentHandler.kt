/*
 * Routes the observer and click callbacks of ExchangeCompraVentaAutoFirstFragment through one
 * Function1 whose caseIndex picks the branch and fixes the runtime type expected in param. Product
 * rules, beneficiary lists, the chosen beneficiary, the built Exchange and loading states arrive
 * from the view models and drive navigation, dialogs and form locking. Error cases 1, 4 and 8 pass
 * the exception to MainActivity.handleError together with a new handler for case 9, 11 or 10,
 * which logs the error and shows it through DialogHelper.logException. Case 13 validates the whole
 * form, marks every invalid field, then builds an Exchange and hands navigation to
 * bancaMovilViewModel.
 */
package app.exchange.callbacks

import android.content.Context
import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import android.os.Bundle
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import app.dialog.DialogHelper as DialogUtils
import app.extensions.compareToMonto
import app.extensions.parseAmount
import androidx.fragment.app.FragmentActivity as DialogHost
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.saldoDisponible
import app.resources2.DimenIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.dialog.DialogHelper

/**
 * Observer and click callbacks of [ExchangeCompraVentaAutoFirstFragment], selected by [caseIndex].
 */
class ExchangeFragmentHandler(
    val fragment: ExchangeCompraVentaAutoFirstFragment,
    val caseIndex: Int,
) : Function1<Any?, Unit> {

    /**
     * Each branch casts param unchecked, so wiring a handler to a source of the wrong type throws
     * ClassCastException at the cast, before any UI work.
     */
    override fun invoke(param: Any?) {
        // Any caseIndex above 13, or below 0, falls to the else branch and is treated as a
        // Cargando loading state.
        when (caseIndex) {
            0 -> {
                // Case 0 refreshes the request state and then keeps the product rule only if at
                // least one person filter may receive.
                val reglaProducto = param as ReglaProducto
                fragment.bancaMovilViewModel.actualizarEstadoSolicitud()
                // filtrosPorCodigoProducto is a map whose values are lists, so flatMap joins every
                // list into one; a map with two codes holding two and three filters yields five
                // entries.
                val filtros = reglaProducto.filtrosPorCodigoProducto.flatMap { it.value }
                // An empty map gives an empty list, any returns false, and the screen closes with
                // the warning below.
                if (filtros.any { persona -> persona.puedeRecibir }) {
                    fragment.exchangeViewModel.clientesMutable.value = reglaProducto
                } else {
                    // The screen is popped before the warning is shown, so the dialog appears over
                    // the previous destination.
                    fragment.findNavController().popBackStack()
                    DialogUtils.showWarning(
                        fragment.mainActivity as DialogHost,
                        ExchangeCompraVentaAutoFirstFragment.TAG + ":dialog_cva_recepcion_vacia",
                        fragment.getString(StringResources.error_cva_ninguna_recepcion_activa)
                    )
                }
            }
            1 -> {
                // Case 1 handles a failed product-rule query; the case 9 handler logs it and
                // closes the screen.
                val exception = param as SAMFException
                ((fragment.mainActivity) as MainActivity).handleError(exception, ExchangeFragmentHandler(fragment, 9))
            }
            2 -> {
                // Case 2 accepts a null rule and then does nothing; a non-null rule fills the
                // account spinner.
                val reglaProducto = param as ReglaProducto?
                reglaProducto?.let { fragment.setupCuentaSpinner(it) }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val beneficiarios = param as List<Beneficiario>
                // Case 3 opens the beneficiary directory only when at least one beneficiary was
                // returned; an empty list shows a message dialog and stays on this screen.
                if (beneficiarios.isNotEmpty()) {
                    val array = beneficiarios.toTypedArray()
                    val navController = fragment.findNavController()
                    val argumentsOf = Bundle()
                    argumentsOf.putParcelableArray("beneficiarios", array)
                    // The flag marks that the directory is opened from this flow and not from the
                    // bottom navigation.
                    argumentsOf.putBoolean("ingresoDesdeBottomNav", false)
                    navController.navigate(
                        ResourceIds.action_irDirectorioBeneficiarios, argumentsOf, null
                    )
                } else {
                    DialogUtils.showMessage(
                        fragment.mainActivity as DialogHost,
                        ExchangeCompraVentaAutoFirstFragment.TAG + ":error_sin_beneficiarios",
                        fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                        fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    )
                }
            }
            4 -> {
                // Case 4 handles a failed beneficiary load, reported by case 11.
                val exception = param as SAMFException
                ((fragment.mainActivity) as MainActivity).handleError(exception, ExchangeFragmentHandler(fragment, 11))
            }
            5 -> {
                val beneficiario = param as Beneficiario
                // Case 5 checks the picked beneficiary against the current product rule, read from
                // clientesState.
                val reglaProducto = fragment.exchangeViewModel.clientesState.value
                val filtros = reglaProducto?.filtrosPorCodigoProducto?.flatMap { it.value }
                // A null rule accepts the beneficiary; otherwise only filters whose tipoPersona
                // matches the beneficiary's identification type count, and one of them must allow
                // receiving; with no matching filter the warning is shown.
                if (filtros == null || filtros.filter { persona -> beneficiario.identificacion.tipo.tipoPersona == persona.tipoPersona }.any { persona -> persona.puedeRecibir }) {
                    // Fields are reset before cargaMutable is set, so the new beneficiary's data
                    // is not mixed with earlier input.
                    fragment.resetFields()
                    fragment.exchangeViewModel.cargaMutable.value = beneficiario
                } else {
                    DialogUtils.showWarning(
                        fragment.mainActivity as DialogHost,
                        ExchangeCompraVentaAutoFirstFragment.TAG +
                            ":dialog_beneficiario_no_recibe"
                        ,
                        fragment.getString(StringResources.exchange_compra_venta_auto_first_error_beneficiario_no_recibe)
                    )
                }
            }
            6 -> {
                // Case 6 ignores a null beneficiary, so clearing the selection leaves the form
                // unchanged.
                val beneficiario = param as Beneficiario?
                beneficiario?.let {
                    val identificacion = it.identificacion
                    val binding = fragment.binding
                    // Only identification types offered by the fragment are accepted; an accepted
                    // beneficiary locks the type spinner and identification field so the loaded
                    // identity cannot be edited.
                    if (fragment.tiposIdentificacion.contains(identificacion.tipo)) {
                        val spinner = binding.tipoIdentificacionSpinner
                        spinner.containsObject(identificacion.tipo)
                        spinner.isEnabled = false
                        binding.identificacionEditText.setText(identificacion.valor)
                        binding.identificacionLayout.isEnabled = false
                    } else {
                        AppUtils.showToast(
                            fragment.mainActivity as Context,
                            fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_identificacion_error_no_permitido)
                        )
                        // For a type that is not allowed, the loaded beneficiary is cleared and
                        // the form is reset after the toast.
                        fragment.exchangeViewModel.cargaMutable.value = null
                        fragment.resetFields()
                    }
                }
            }
            7 -> {
                // Case 7 receives the built Exchange; the cast smart-casts param for the
                // navigation call, and the progress indicator is hidden before leaving the screen.
                param as Exchange
                ((fragment.mainActivity) as MainActivity).hideProgress()
                fragment.findNavController().navigate(ActionSegundoPasoArgs(param))
            }
            8 -> {
                // Case 8 handles a failed client-data query, reported by case 10.
                val exception = param as SAMFException
                ((fragment.mainActivity) as MainActivity).handleError(exception, ExchangeFragmentHandler(fragment, 10))
            }
            9 -> {
                val exception = param as SAMFException
                // Case 9 refreshes the request state, logs the error, closes the screen and then
                // shows the error under the rule-query tag.
                fragment.bancaMovilViewModel.actualizarEstadoSolicitud()
                Log.e(ExchangeCompraVentaAutoFirstFragment.TAG, exception.toString(), exception)
                fragment.findNavController().popBackStack()
                DialogHelper.logException(
                    ExchangeCompraVentaAutoFirstFragment.TAG,
                    ":error_consultar_regla_producto",
                    fragment.mainActivity as DialogHost,
                    exception
                )
            }
            10 -> {
                // Case 10 only logs and shows the error; unlike case 9 it stays on this screen.
                val exception = param as SAMFException
                Log.e(ExchangeCompraVentaAutoFirstFragment.TAG, exception.toString(), exception)
                DialogHelper.logException(
                    ExchangeCompraVentaAutoFirstFragment.TAG,
                    ":error_datos_clientes",
                    fragment.mainActivity as DialogHost,
                    exception
                )
            }
            11 -> {
                // Case 11 reports a beneficiary load failure and stays on this screen.
                val exception = param as SAMFException
                Log.e(ExchangeCompraVentaAutoFirstFragment.TAG, exception.toString(), exception)
                DialogHelper.logException(
                    ExchangeCompraVentaAutoFirstFragment.TAG,
                    ":error_beneficiarios",
                    fragment.mainActivity as DialogHost,
                    exception
                )
            }
            12 -> {
                val view = param as View
                // Case 12 moves focus off the inputs, then runs the command through
                // bancaMovilViewModel with a lambda that loads the directory.
                fragment.binding.focusView.requestFocus()
                fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_EXTRANJERA,
                    "LDIR",
                    fragment.mainActivity as DialogHost,
                    { fragment.cargarDirectorio() },
                )
            }
            13 -> {
                val view2 = param as View
                val companion = ExchangeCompraVentaAutoFirstFragment.TAG

                // Case 13 first collects each field's error into a flag and a message, and marks
                // the form only after all checks have run, so every invalid field is flagged in
                // one tap.
                var invalidIdMsg = ""
                var hasOriginError = fragment.binding.cuentaOrigenSpinner.hasNoSelection()
                if (hasOriginError) {
                    invalidIdMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_spinner_cuenta_origen_error_no_seleccionada)
                }

                var nacionalMsg = ""
                var hasNacionalError = fragment.binding.cuentaNacionalSpinner.hasNoSelection()
                if (hasNacionalError) {
                    nacionalMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_spinner_cuenta_nacional_error_no_seleccionada)
                }

                val amountStr = fragment.binding.montoEditText.text.toString()
                // A parse failure is logged and turned into null, so bad text is reported as a
                // format error and not thrown.
                val amountVal = try {
                    amountStr.parseAmount()
                } catch (ex: Exception) {
                    Log.w(companion, "Monto inválido: $amountStr", ex)
                    null
                }

                var amountMsg = ""
                var hasAmountError = false
                // Blank text is checked first; otherwise a null or non-positive amount is a format
                // error, so "0" and "-5" both get the format message.
                if (amountStr.isBlank()) {
                    amountMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_monto_error_vacio)
                    hasAmountError = true
                } else if (amountVal == null || amountVal.compareTo(BigDecimal.ZERO) <= 0) {
                    amountMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_monto_error_formato)
                    hasAmountError = true
                } else {
                    // The balance check runs only when the origin spinner holds an Objeto item
                    // with a CuentaBancaria; otherwise it is skipped and the missing selection is
                    // reported by hasOriginError.
                    val item = fragment.binding.cuentaOrigenSpinner.peekItemSeleccionado()
                    val cta = if (item is CustomSpinnerTextView.Item.Objeto<*>) item.datos as? CuentaBancaria else null
                    if (cta != null) {
                        val saldo = cta.saldoDisponible
                        val comparison = amountVal.compareToMonto(saldo)
                        // compareToMonto above zero means the amount exceeds the available
                        // balance: 150.00 against a balance of 100.00 gives an
                        // insufficient-balance error, while 100.00 against 100.00 passes.
                        if (comparison > 0) {
                            Log.v(companion, "Numero: $amountVal mayor al saldo disponible: $saldo")
                            amountMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_monto_error_saldo_insuficiente)
                            hasAmountError = true
                        }
                    }
                }

                // The identification type spinner must hold an Objeto item carrying an
                // Identificacion.Tipo; anything else throws instead of being shown as a field
                // error.
                val tipoIdentItem = fragment.binding.tipoIdentificacionSpinner.requireItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*> ?: throw ClassCastException("El item seleccionado no es un Objeto")
                if (tipoIdentItem.datos !is Identificacion.Tipo) {
                    throw IllegalArgumentException("Tipo de dato incompatible: ${Identificacion.Tipo::class.java.simpleName}")
                }

                val tipoIdent = tipoIdentItem.datos
                val letra = tipoIdent.literal
                val idText = fragment.binding.identificacionEditText.text.toString()
                // The minimum identification length comes from an integer resource, not from the
                // selected type.
                val minLen = fragment.resources.getInteger(DimenIds.identificacion_len_min)

                var idMsg = ""
                var hasIdError = false
                // Identification checks run in order: blank, then shorter than minLen, then a full
                // parse of the type's literal joined with the typed text, which must not give
                // Identificacion.NULL.
                if (idText.isBlank()) {
                    idMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_identificacion_error_vacio)
                    hasIdError = true
                } else if (idText.length < minLen) {
                    idMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_identificacion_error_longitud_minima, minLen)
                    hasIdError = true
                } else if (Identificacion.fromString(letra + idText) == Identificacion.NULL) {
                    idMsg = fragment.getString(StringResources.exchange_compra_venta_auto_first_edittext_identificacion_error_formato)
                    hasIdError = true
                }

                // Error flags are written for every field, so fields that passed this time lose
                // any earlier error.
                fragment.binding.cuentaOrigenSpinner.isErrorEnabled = hasOriginError
                fragment.binding.cuentaNacionalSpinner.isErrorEnabled = hasNacionalError
                fragment.binding.montoLayout.isErrorEnabled = hasAmountError
                fragment.binding.identificacionLayout.isErrorEnabled = hasIdError

                var focusEdit: TextInputEditText? = null
                // Identification is handled before amount, so when both fail focusEdit ends on the
                // amount field and the keyboard opens there.
                if (hasIdError) {
                    fragment.binding.identificacionLayout.error = idMsg
                    focusEdit = fragment.binding.identificacionEditText
                }
                if (hasAmountError) {
                    fragment.binding.montoLayout.error = amountMsg
                    focusEdit = fragment.binding.montoEditText
                }
                if (hasNacionalError) {
                    fragment.binding.cuentaNacionalSpinner.error = nacionalMsg
                }
                if (hasOriginError) {
                    fragment.binding.cuentaOrigenSpinner.error = invalidIdMsg
                }
                focusEdit?.let { AppUtils.focusAndShowKeyboard(it) }

                // When only spinners failed, no text field takes focus, so focus moves to
                // focusView instead.
                if (!hasIdError && !hasAmountError && (hasOriginError || hasNacionalError)) {
                    fragment.binding.focusView.requestFocus()
                }

                // The Exchange is built only when all four checks passed.
                if (!hasOriginError && !hasNacionalError && !hasAmountError && !hasIdError) {
                    fragment.binding.focusView.requestFocus()

                    // Each selection is read again and must be an Objeto with the expected data
                    // type; these throws are not expected here because the checks above have
                    // passed.
                    val origenItem = fragment.binding.cuentaOrigenSpinner.requireItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*> ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    val cuentaOrigenSeleccionada = origenItem.datos as? CuentaBancaria ?: throw IllegalArgumentException("Tipo de dato incompatible: ${CuentaBancaria::class.java.simpleName}")
                    val nacionalItem = fragment.binding.cuentaNacionalSpinner.requireItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*> ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    val cuentaNacionalSeleccionada = nacionalItem.datos as? CuentaBancaria ?: throw IllegalArgumentException("Tipo de dato incompatible: ${CuentaBancaria::class.java.simpleName}")

                    // The amount text is parsed again; it already parsed above, and the currency
                    // is taken from the origin account.
                    val monto = Monto(fragment.binding.montoEditText.text.toString().parseAmount(), cuentaOrigenSeleccionada.moneda)
                    // A beneficiary loaded from the directory marks the order as going to an
                    // affiliated beneficiary, and its alias becomes the beneficiary name; without
                    // one the name is empty.
                    val cargaActiva = fragment.exchangeViewModel.cargaState.value != null
                    val tipoItem = fragment.binding.tipoIdentificacionSpinner.requireItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*> ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    val tipoSeleccionado = tipoItem.datos as? Identificacion.Tipo ?: throw IllegalArgumentException("Tipo de dato incompatible: ${Identificacion.Tipo::class.java.simpleName}")
                    val datosCva = Exchange.DatosCVA(
                        identificacionBeneficiario = Identificacion(
                            tipo = tipoSeleccionado,
                            valor = fragment.binding.identificacionEditText.text.toString()
                        ),
                        nombreBeneficiario = fragment.exchangeViewModel.cargaState.value?.alias ?: ""
                    )

                    // Descriptions stay empty and not unique, and the service is always the CVA
                    // purchase order service.
                    val confirmacion = Exchange(
                        cuentaOrigen = cuentaOrigenSeleccionada,
                        cuentaDestino = cuentaNacionalSeleccionada,
                        tipo = fragment.tipoExchange,
                        monto = monto,
                        descripcionOrigen = "",
                        unicaDescripcionOrigen = false,
                        descripcionDestino = "",
                        unicaDescripcionDestino = false,
                        descripcion = "",
                        datosCVA = datosCva,
                        isBeneficiarioAfiliado = cargaActiva,
                        servicioCambio = Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
                    )

                    // Navigation to the second step is passed as the lambda of the command call,
                    // with the Exchange built above.
                    fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_EXTRANJERA,
                        "CCTA",
                        fragment.mainActivity as DialogHost,
                        { fragment.findNavController().navigate(ActionSegundoPasoArgs(confirmacion)) },
                    )
                }
            }
            else -> {
                // The else branch takes a nullable Cargando; null is ignored.
                val cargando = param as Cargando?
                if (cargando != null) {
                    if (cargando.isCargando) {
                        // tipoSolicitud is cast to ExchangeViewModel.TipoSolicitud, so any other
                        // type throws; only directory loading and client queries show a message,
                        // and other request types show nothing.
                        when (cargando.tipoSolicitud as ExchangeViewModel.TipoSolicitud) {
                            ExchangeViewModel.TipoSolicitud.CARGAR_DIRECTORIO -> {
                                ((fragment.mainActivity) as MainActivity).showProgressMessage(
                                    fragment.getString(StringResources.main_progress_cargando_directorio)
                                )
                            }
                            ExchangeViewModel.TipoSolicitud.CONSULTAR_CLIENTES -> {
                                ((fragment.mainActivity) as MainActivity).showProgressMessage(
                                    fragment.getString(StringResources.main_progress_consultando_datos)
                                )
                            }
                            else -> {}
                        }
                    } else {
                        ((fragment.mainActivity) as MainActivity).hideProgress()
                    }
                }
            }
        }
    }
}
