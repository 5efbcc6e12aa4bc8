/*
 * Handles the callbacks of an ExchangeOrdenesDeCompraFragment in one class, with the index passed
 * at construction choosing what happens to each incoming value. Indices 1 and 2 react to observed
 * values, showing or hiding the activity's progress and refreshing the order list. Indices 3 and 5
 * handle successful results, and 0, 4, 6 and any higher index handle a SAMFException. Indices 4
 * and 6 pass the exception to MainActivity.manejarError together with a new handler at index 0 or
 * 7. That handler logs the exception and shows an error dialog.
 */
package app.exchange.callbacks

import android.util.Log
import android.view.View
import app.dialog.DialogHelper
import app.extensions.getHtmlText
import app.resources2.StringResources
import androidx.fragment.app.FragmentActivity as DialogHost
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.model.OrdenesDeCompraAdapter
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

class ExchangeOrdenesDeCompraHandler(private val fragment: ExchangeOrdenesDeCompraFragment,

                                     private val selection: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (selection) {
            // This is the error path for the order query. It refreshes the request state before
            // logging and showing a dialog whose tag ends in error_consulta_ordenes_de_compra.
            0 -> {
                val exception: SAMFException = value as SAMFException
                fragment.mainViewModel.actualizarEstadoSolicitud()
                val tag = ExchangeOrdenesDeCompraFragment.TAG
                Log.e(tag, exception.toString(), exception)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, tag + ":error_consulta_ordenes_de_compra", exception)
            }
            // Null states are ignored. While loading, the progress text depends on the request
            // type, and any request type other than the two listed shows no progress.
            1 -> {
                val estado: Cargando? = value as Cargando?
                if (estado != null) {
                    val mainActivity = fragment.mainActivity
                    if (estado.isCargando) {
                        // The cast throws ClassCastException if tipoSolicitud is not an
                        // ExchangeViewModel.TipoSolicitud.
                        val tipoSolicitud = estado.tipoSolicitud as ExchangeViewModel.TipoSolicitud
                        when (tipoSolicitud) {
                            ExchangeViewModel.TipoSolicitud.CONSULTAR_ORDENES_DE_COMPRA -> {
                                (mainActivity as MainActivity).mostrarProgreso(fragment.getString(StringResources.main_progress_consultando_ordenes_de_compra))
                            }
                            ExchangeViewModel.TipoSolicitud.DESISTIR_ORDEN_DE_COMPRA -> {
                                (mainActivity as MainActivity).mostrarProgreso(fragment.getString(StringResources.main_progress_desistiendo_orden_de_compra))
                            }
                            else -> {}
                        }
                    } else {
                        (mainActivity as MainActivity).ocultarProgreso()
                    }
                }
            }
            // Replaces the adapter's whole list and redraws every row. The empty-state text shows
            // only when the new list has no items: zero orders shows it, and one order hides it.
            2 -> {
                val ordenesDeCompra: List<OrdenDeCompra>? = value as List<OrdenDeCompra>?
                if (ordenesDeCompra != null) {
                    val adapter = fragment.binding.recyclerViewOrdenesDeCompra.adapter as OrdenesDeCompraAdapter
                    adapter.ordenesDeCompra = ordenesDeCompra
                    adapter.notifyDataSetChanged()
                    fragment.binding.textoVacio.visibility = if (ordenesDeCompra.isEmpty()) View.VISIBLE else View.GONE
                }
            }
            // The request state is updated before the list is published to
            // exchangeViewModel.ordenesDeCompra.
            3 -> {
                val ordenesDeCompra: List<OrdenDeCompra> = value as List<OrdenDeCompra>
                fragment.mainViewModel.actualizarEstadoSolicitud()
                fragment.exchangeViewModel.ordenesDeCompra.value = ordenesDeCompra
            }
            // Passes the exception to MainActivity.manejarError together with a fresh handler at
            // index 0.
            4 -> {
                val exception: SAMFException = value as SAMFException
                (fragment.mainActivity as MainActivity).manejarError(exception, ExchangeOrdenesDeCompraHandler(fragment, 0))
            }
            // Shows a confirmation dialog that names the order's exchange service. It then queries
            // the orders again for the current user and for the moneda from the screen arguments.
            5 -> {
                val ordenDeCompra = value as OrdenDeCompra
                DialogHelper.showInfo(fragment.mainActivity as DialogHost,
                         ExchangeOrdenesDeCompraFragment.TAG + ":orden_de_compra_desistida",
                         fragment.getString(StringResources.desistir_orden_de_compra_realizado_titulo),
                         fragment.getHtmlText(StringResources.desistir_orden_de_compra_realizado_texto,
                                              fragment.getString(ordenDeCompra.servicioCambio.nombreRes)),
                         fragment.getString(StringResources.desistir_orden_de_compra_realizado_boton_ok))
                val exchangeViewModel = fragment.exchangeViewModel
                val usuario: Usuario = fragment.mainViewModel.usuarioActual()
                val moneda: Moneda = fragment.args.moneda
                exchangeViewModel.consultarOrdenesDeCompra(usuario, moneda)
            }
            // Works like index 4 but for desistir errors, passing a handler at index 7 along.
            6 -> {
                val exception: SAMFException = value as SAMFException
                val mainActivity = fragment.mainActivity as MainActivity
                mainActivity.manejarError(exception, ExchangeOrdenesDeCompraHandler(fragment, 7))
            }
            else -> {
                // Index 7 and every higher index land here. Unlike index 0, this path does not
                // refresh the request state.
                val exception: SAMFException = value as SAMFException
                val tag = ExchangeOrdenesDeCompraFragment.TAG
                Log.e(tag, exception.toString(), exception)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, tag + ":error_desistir_orden_de_compra", exception)
            }
        }
    }
}
