/*
 * Sends results from the product detail screen back into DetalleProductoFragment, and the
 * constructor's opcion decides what the incoming value is and what to do with it. Option 0 gates
 * the export behind a storage permission. Option 1 shows or hides the progress message. Option 2
 * expands a month header and inserts that month's movements into the months list. Option 4 offers
 * the exported CSV through a snackbar action. Option 3 hands an error to MainActivity together
 * with a new callback of option 6. Option 5 and every other value log a SAMFException, each with
 * its own request suffix.
 */
package app.navigation2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import app.adapter.AdapterFilter
import app.coroutines2.ActionHandler
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.util.CoreHelpers
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.MovimientosAdapter
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment
import app.resources2.StringResources
import u0.DialogHost
import u0.KeyBuilder

/**
 * Because it is a function type (Any) -> Unit, an instance can be passed wherever a one-argument
 * callback is expected. valor must have the type that its option casts to, or the cast throws.
 */
class DetalleProductoCallback(
    private val fragment: DetalleProductoFragment,
    private val opcion: Int
) : (Any) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(valor: Any) {
        when (opcion) {
            0 -> {
                val view = valor as View
                // On API 28 and below, when the check on WRITE_EXTERNAL_STORAGE returns
                // PERMISSION_DENIED, the permission is requested through the fragment's launcher
                // instead of exporting. On any newer API the condition short-circuits and the
                // export runs directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P &&
                    G.a_2.a(
                        fragment.mainActivity as Context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    fragment.activityResultLauncher.launch(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                } else {
                    fragment.exportarMovimientos()
                }
            }

            // A null value does nothing; true shows the loading message and false hides the
            // progress.
            1 -> (valor as Boolean?)?.let { boolean ->
                when (boolean) {
                    true -> (fragment.mainActivity as MainActivity).showProgressMessage(
                        fragment.getString(StringResources.main_progress_cargando)
                    )

                    else -> (fragment.mainActivity as MainActivity).hideProgress()
                }
            }

            2 -> {
                valor as Pair<Iterable<Any>, String>
                DetalleProductoFragment.TAG.also { tag ->
                    d5.h_2.U(valor.first).takeIf { !it.isEmpty() }?.let {
                        fragment.binding.contenido.recyclerViewMesesDetalleCuenta.apply {
                            // Finds the first header whose intervalo equals valor.second. For
                            // example, with three headers where the second matches, index is 1 and
                            // the month's movements are inserted starting at position 2.
                            val items = fragment.createMonthHeaders()
                            var index = -1
                            for ((i, headerRow) in items.withIndex()) {
                                if (headerRow.intervalo == valor.second) {
                                    index = i
                                    break
                                }
                            }
                            items[index].expandido = true
                            val array = items.toTypedArray()
                            val listaProcesada = arrayListOf<Any>(*array)
                            val movimientosAdapter = adapter as MovimientosAdapter
                            // The month's movements go right after its expanded header
                            listaProcesada.addAll(index + 1, it)
                            movimientosAdapter.listaCompleta = listaProcesada
                            // The current filter text is applied again, so the new complete list
                            // is shown with the same filtering the user already had.
                            AdapterFilter(movimientosAdapter, 2).filter(movimientosAdapter.textoFiltro)
                            // UiTask receives the header index and is posted to the recycler view
                            // to run 250 ms later.
                            postDelayed(UiTask(index, 0, fragment, this), 250L)
                        }
                    } ?: DialogHelper.showInfo(
                        fragment.mainActivity as DialogHost,
                        KeyBuilder.build(tag, ":sin_movimientos_mes"),
                        fragment.getString(StringResources.detalle_producto_error_sin_movimientos_mes_titulo),
                        fragment.getString(StringResources.detalle_producto_error_sin_movimientos_mes_texto)
                    )
                }
            }

            // Option 6 has no branch of its own, so the callback given here reaches the else
            // branch and logs with ":error_movimientos_producto".
            3 -> {
                val samfException = valor as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    error = samfException,
                    callback = DetalleProductoCallback(
                        fragment = fragment,
                        opcion = 6
                    )
                )
            }

            4 -> {
                val uri = valor as Uri
                // Opens the exported CSV file
                Intent().apply {
                    action = Intent.ACTION_VIEW
                    setDataAndType(uri, "text/csv")
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }.let {
                    // The intent is not started here; it goes to ActionHandler with code 10, for
                    // use by the snackbar's action.
                    AppUtils.showSnackbar(
                        view = fragment.binding.detalleProductoLayout,
                        messageResId = fragment.getString(StringResources.detalle_producto_snackbar_exportar_texto),
                        actionResId = fragment.getString(StringResources.detalle_producto_snackbar_exportar_accion),
                        bottomNavigationView = fragment.x(),
                        actionHandler = ActionHandler(
                            fragment,
                            10,
                            it
                        )
                    )
                }
            }

            5 -> {
                DetalleProductoFragment.TAG.also { tag ->
                    (valor as SAMFException).let { samfException ->
                        Log.e(tag, samfException.toString(), samfException)
                        // Export failures are written to Logcat and then passed on with the
                        // ":error_exportar_movimientos" suffix, keyed by the fragment's TAG.
                        CoreHelpers.logException(
                            tag = tag,
                            requestSuffix = ":error_exportar_movimientos",
                            host = fragment.mainActivity as DialogHost,
                            exception = samfException
                        )
                    }
                }
            }

            else -> DetalleProductoFragment.TAG.also { tag ->
                (valor as SAMFException).let { samfException ->
                    Log.e(tag, samfException.toString(), samfException)
                    CoreHelpers.logException(
                        tag = tag,
                        requestSuffix = ":error_movimientos_producto",
                        host = fragment.mainActivity as DialogHost,
                        exception = samfException
                    )
                }
            }
        }
    }
}
