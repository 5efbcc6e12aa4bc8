/*
 * Reacts to untyped values sent to the product screen, and caseIndex picks the branch: loading
 * flags, consolidated currency lists, detail requests, refresh requests, a period index, a
 * selected currency page, a prepaid card whose lock changed, and SAMFException errors. Each branch
 * casts the argument to the type it expects, so a value of another type throws ClassCastException.
 * Several error branches pass the exception to MainActivity.handleError together with a new
 * handler of this class on another case (1 to 8, 4 to 10, 11 to 12, 14 to 7, and any unlisted
 * index to 9). Those cases log the error and show a dialog under their own tag. Cases 5 and 0 with
 * false bracket a product update by setting the ACTUALIZAR_PRODUCTOS request status to loading and
 * then to not loading.
 */
package app.navigation2

import app.coroutines2.TalneTorP2pViewModel
import app.dialog.DialogHelper
import app.extensions.launchLoading
import app.extensions.launchLoadingByType
import app.extensions.getHtmlText
import app.extensions.safeNavigate2
import app.productos.parsing.ProductosConsolidadoAdapter
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.ConsultaDetalles
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada.StatusCandado
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import java.io.Serializable

class CuentasProductosHandler(
    private val fragment: CuentasProductosFragment,
    private val caseIndex: Int,
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (caseIndex) {

            0 -> {

                // A null value means there is no update state yet, and the screen is left
                // untouched.
                val estaActualizando = o as Boolean?

                if (estaActualizando != null) {

                    when (estaActualizando) {

                        true -> fragment.showUpdatingSnackbar()

                        false -> {

                            fragment.snackbar?.dismiss()

                            // Marks the ACTUALIZAR_PRODUCTOS request as not loading, which matches
                            // the Cargando(true, ...) set in case 5, and resets the selected
                            // product.
                            with(fragment.bancaViewModel) {
                                requestStatus.m(Cargando(false, TipoSolicitud.ACTUALIZAR_PRODUCTOS))
                                selectedProductState.m(null)
                            }
                        }

                    }

                    // The refresh button is disabled only while an update runs: true gives
                    // setEnabled(false).
                    fragment.binding.btnActualizar.setEnabled(!estaActualizando)
                }
            }

            1 -> {
                // Uses a case-8 handler, which logs the error and shows it prefixed with the
                // update-failure text.
                val e = o as SAMFException
                (fragment.mainListener() as MainActivity)
                    .handleError(e, CuentasProductosHandler(fragment, 8))
            }

            2 -> {

                // A null list leaves the pager, the indicator and the TalneTor parameters as they
                // were.
                val monedasConsolidadas = o as List<ConsolidadoMoneda>?

                monedasConsolidadas?.let { monedas ->

                    with(fragment.binding.cmtProductos) {

                        (adapter as ProductosConsolidadoAdapter).items = monedas

                        adapter!!.d()

                        // Restores the stored currency page and defaults to the first one. Passing
                        // false jumps to the page without a scroll animation.
                        val consolidatedCurrencyIndex = fragment.bancaViewModel.consolidatedCurrencyIndex.e() ?: 0

                        setCurrentItem(consolidatedCurrencyIndex, false)
                    }

                    // The indicator shows when there are several currencies or none of them is
                    // foreign. One local currency gives VISIBLE, while one foreign currency alone
                    // gives GONE.
                    fragment.binding.tlIndicadorProductos.setVisibility(
                        if (monedas.size > 1 || monedas.none { it.isMonedaExtranjera }) View.VISIBLE else View.GONE
                    )

                    (fragment.verificarAccesoViewModel.value as TalneTorP2pViewModel).parametros.let { serviciosMap ->

                        (serviciosMap.d() as ParametrosTalneTor?)?.let {

                            // Reselects, in the new currency list, the account matching the first
                            // TalneTor account's numeroCompleto. first() throws
                            // NoSuchElementException if cuentas is empty. consume() is called on
                            // the event before it is passed on.
                            serviciosMap.j(
                                it.copy(
                                    cuentaSeleccionada = ParametrosTalneTor.buscarCuenta(
                                        it.cuentas.first().numeroCompleto,
                                        monedas
                                    )
                                ).let { actualizado ->
                                    OneShotEvent(Result.success(actualizado)).apply { consume() }
                                }
                            )
                        }

                    }

                }

            }

            3 -> {

                // The cast checks only that the value is a Pair, and each branch casts the second
                // element itself. A ConsultaDetalles value without a branch here does nothing.
                val (consultaDetalles, data) = o as Pair<ConsultaDetalles, Any?>

                when (consultaDetalles) {

                    ConsultaDetalles.DETALLES_PRODUCTO -> {

                        val producto = data as Producto

                        fragment.findNavController().safeNavigate2(
                            ActionVerDetalleProducto(producto, producto.formateadoUsuario()))
                    }

                    ConsultaDetalles.PAGAR_TDC -> {

                        val tarjetaDeCredito = data as TarjetaDeCredito

                        val navController = fragment.findNavController()
                        val bundle = q1_2.h(navController)
                        // The card is stored under "tarjetaPagar" as Parcelable if
                        // TarjetaDeCredito implements Parcelable, otherwise as Serializable. If it
                        // implements neither, the bundle is sent without it.
                        if (Parcelable::class.java.isAssignableFrom(TarjetaDeCredito::class.java)) {
                            bundle.putParcelable("tarjetaPagar", tarjetaDeCredito)
                        } else if (Serializable::class.java.isAssignableFrom(TarjetaDeCredito::class.java)) {
                            bundle.putSerializable("tarjetaPagar", tarjetaDeCredito as Serializable)
                        }
                        navController.navigate(ResourceIds.action_pagarTarjetaTitular, bundle, null)
                    }

                }

            }

            4 -> {
                // Uses a case-10 handler, which logs the error and shows the product-details error
                // dialog.
                val e = o as SAMFException
                (fragment.mainListener() as MainActivity)
                    .handleError(e, CuentasProductosHandler(fragment, 10))
            }

            5 -> {
                val productos = o as BancaMovilActivityViewModel.ActualizarProductos
                val model = fragment.bancaViewModel
                // The status is set before launching, so observers see loading while
                // actualizarProductos runs. Case 0 with false later sets it back.
                model.requestStatus.m(Cargando(true, TipoSolicitud.ACTUALIZAR_PRODUCTOS))
                model.launchLoading(model.actualizacionProductosState, model.actualizacionProductosErrores) {
                    model.actualizarProductos(productos)
                }
            }

            6 -> {
                // Only the second element is used. It may be any Number and is truncated by toInt,
                // so 2L and 2.7 both give 2.
                val (_, indice) = o as Pair<*, *>
                fragment.binding.flPeriodos.h((indice as Number).toInt())?.a()
            }

            7 -> {
                val e = o as SAMFException
                val logTag = CuentasProductosFragment.logTag
                Log.e(logTag, e.toString(), e)
                DialogHelper.showError(
                    logTag,
                    ":error_estatus_tarjetas_prepagadas_as400",
                    fragment.mainListener() as FragmentActivity,
                    e
                )
            }

            8 -> {
                val e = o as SAMFException
                val logTag = CuentasProductosFragment.logTag
                Log.e(logTag, e.toString(), e)
                // The dialog shows the update-failure prefix followed by the original mensaje,
                // while the log keeps the original exception text.
                DialogHelper.showError(
                    logTag,
                    ":error_cargando_productos",
                    fragment.mainListener() as FragmentActivity,
                    e.copy(
                        mensaje = fragment.getString(StringResources.cuentas_y_productos_error_actualizando_prefijo) +
                            e.mensaje
                    )
                )
            }

            9 -> {
                val e = o as SAMFException
                val logTag = CuentasProductosFragment.logTag
                Log.e(logTag, e.toString(), e)
                DialogHelper.showError(
                    logTag,
                    ":error_modificar_tarjeta_prepagada",
                    fragment.mainListener() as FragmentActivity,
                    e
                )
            }

            10 -> {
                val e = o as SAMFException
                val logTag = CuentasProductosFragment.logTag
                Log.e(logTag, e.toString(), e)
                DialogHelper.showError(
                    logTag,
                    ":error_detalles_producto",
                    fragment.mainListener() as FragmentActivity,
                    e
                )
            }

            // Uses a case-12 handler, which handles foreign-currency parameter errors.
            11 -> {
                val e = o as SAMFException
                (fragment.mainListener() as MainActivity)
                    .handleError(e, CuentasProductosHandler(fragment, 12))
            }

            12 -> {
                val e = o as SAMFException
                // Unlike the other error cases, this one also updates exchangeDescriptionStateView
                // before logging and showing the dialog.
                fragment.bancaViewModel.exchangeDescriptionStateView.l(fragment.x())
                val logTag = CuentasProductosFragment.logTag
                Log.e(logTag, e.toString(), e)
                DialogHelper.showError(
                    logTag,
                    ":error_parametros_me",
                    fragment.mainListener() as FragmentActivity,
                    e
                )
            }

            13 -> {

                val index = o as Int?

                if (index != null) {

                    // Assumes the consolidated list is loaded. A null list throws
                    // NullPointerException, and an index outside it throws
                    // IndexOutOfBoundsException.
                    val consolidados = fragment.bancaViewModel.consolidadosMonedas.e()!!

                    // Only a foreign-currency page triggers the parameter query, tracked as
                    // TipoSolicitud.CARGANDO. Selecting a local page does nothing.
                    if (consolidados[index].isMonedaExtranjera) {
                        fragment.bancaViewModel.consolidatedCurrencyIndex.l(fragment.x())
                        with(fragment.bancaViewModel) {
                            launchLoadingByType(
                                requestStatus,
                                TipoSolicitud.CARGANDO,
                                valoresMovilexState,
                            ) { consultarParametrosMonedaExtranjera() }
                        }
                    }

                }

            }

            14 -> {
                // Uses a case-7 handler, which handles the prepaid-card status error.
                val e = o as SAMFException
                (fragment.mainListener() as MainActivity)
                    .handleError(e, CuentasProductosHandler(fragment, 7))
            }

            15 -> {

                // Finds the currency page by moneda and the card by numero, then sets
                // statusCandado on the stored instance in place. A missing page (-1) or a missing
                // card skips the update, but the dialog below still shows.
                val modificado = o as TarjetaPrepagada

                (fragment.binding.cmtProductos.adapter as ProductosConsolidadoAdapter).let { adapter ->
                    adapter.items.indexOfFirst { it.moneda == modificado.moneda }
                        .takeIf { it != -1 }
                        ?.let { moneda ->
                            adapter.items[moneda]
                                .detallesProductos.firstOrNull { it.producto.numero == modificado.numero }
                                ?.producto
                                ?.let {
                                    (it as TarjetaPrepagada).statusCandado = modificado.statusCandado
                                    adapter.p.c(moneda, 1, null)
                                }
                        }
                }

                // The title and the status word depend on the new statusCandado: ACTIVO picks the
                // activated texts, and any other status picks the deactivated ones.
                DialogHelper.showInfo(
                    fragment.mainListener() as FragmentActivity,
                    CuentasProductosFragment.logTag + ":tarjeta_prepagada_modificada",
                    fragment.getString(
                        if (modificado.statusCandado == StatusCandado.ACTIVO)
                            StringResources.modificar_tarjeta_prepagada_dialog_exito_titulo_act
                        else
                            StringResources.modificar_tarjeta_prepagada_dialog_exito_titulo_des
                    ),
                    fragment.getHtmlText(
                        StringResources.modificar_tarjeta_prepagada_dialog_exito_texto,
                        modificado.formateadoUsuario(),
                        fragment.getString(
                            if (modificado.statusCandado == StatusCandado.ACTIVO)
                                StringResources.modificar_tarjeta_prepagada_dialog_exito_activado
                            else
                                StringResources.modificar_tarjeta_prepagada_dialog_exito_desactivado
                        )
                    ),
                    fragment.getString(StringResources.modificar_tarjeta_prepagada_dialog_exito_boton_ok)
                )
            }

            else -> {
                // Any index outside 0..15 is treated as an error and forwarded with a case-9
                // handler for the modify-card error.
                val e = o as SAMFException
                (fragment.mainListener() as MainActivity)
                    .handleError(e, CuentasProductosHandler(fragment, 9))
            }

        }
    }

}
