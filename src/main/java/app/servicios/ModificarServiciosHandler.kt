/*
 * Handles each outcome of modifying a service on ModificarServiciosFragment, choosing its behavior
 * by the kind fixed at construction. Kind 0 shows or hides progress, 1 swaps the adapter's list, 2
 * replaces the changed service in the LiveData and shows a success dialog, 3 passes an error to
 * the activity with a kind 4 handler as continuation, and any other kind logs and shows the error,
 * then refreshes the adapter. Each kind expects a different argument type, so the kind must match
 * what the caller passes.
 */
package app.servicios

import android.util.Log
import app.dialog.DialogHelper
import app.extensions.getHtmlText
import app.resources2.StringResources
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.model.ServicioAdapter
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment

class ModificarServiciosHandler(
    val fragment: ModificarServiciosFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        fun modificarServicioSuccess(success: Boolean?) {
            // A null flag leaves progress unchanged; true shows the progress message and false
            // hides it.
            success?.let {
                val mainActivity = fragment.mainActivity
                if (it) {
                    mainActivity.mostrarProgreso(
                        fragment.getString(StringResources.main_progress_modificando_servicio)
                    )
                } else {
                    mainActivity.ocultarProgreso()
                }
            }
        }

        when (kind) {
            0 -> modificarServicioSuccess(p1 as Boolean?)
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val servicios = p1 as List<Servicio>?
                val adapter = fragment.binding.recyclerViewServicios.adapter as ServicioAdapter
                // The list must be non-null, and the whole adapter is notified because the entire
                // list is replaced.
                adapter.servicios = servicios!!
                adapter.notifyDataSetChanged()
            }
            2 -> {
                val servicioModificado = p1 as Servicio
                val servicios = fragment.servicios.toMutableList()
                // The modified service must already be in the list by id; otherwise indexOfFirst
                // yields -1 and the assignment throws.
                val indexOfFirst = servicios.indexOfFirst { it.id == servicioModificado.id }
                servicios[indexOfFirst] = servicioModificado
                // The edited copy is published through the LiveData, so the fragment's own list is
                // not changed in place.
                fragment.listViewModel.servicesLiveData.value = servicios
                // The enabled flag picks the activated or deactivated wording for both the dialog
                // title and the state phrase in its body.
                val estado = fragment.getString(
                    if (servicioModificado.isHabilitado)
                        StringResources.modificar_servicios_dialog_exito_activado
                    else
                        StringResources.modificar_servicios_dialog_exito_desactivado
                )
                DialogHelper.showInfo(
                    fragment.requireActivity(),
                    "${ModificarServiciosFragment.TAG}:servicio_modificado",
                    fragment.getString(
                        if (servicioModificado.isHabilitado)
                            StringResources.modificar_servicios_dialog_exito_titulo_act
                        else
                            StringResources.modificar_servicios_dialog_exito_titulo_des
                    ),
                    fragment.getHtmlText(
                        StringResources.modificar_servicios_dialog_exito_texto,
                        servicioModificado.nombre,
                        estado
                    ),
                    fragment.getString(StringResources.modificar_servicios_dialog_exito_boton_ok)
                )
            }
            3 -> {
                val modificarServicioError = p1 as SAMFException
                // The continuation is a kind 4 handler, which falls into the last branch and logs
                // the error, shows it and refreshes the adapter.
                fragment.mainActivity.manejarError(
                    modificarServicioError, ModificarServiciosHandler(fragment, 4)
                )
            }
            else -> {
                val modificarServicioError = p1 as SAMFException
                Log.e(ModificarServiciosFragment.TAG, "$modificarServicioError", modificarServicioError)
                val dialogKey = "${ModificarServiciosFragment.TAG}:error_modificar_servicio"
                DialogHelper.showSamfError(
                    fragment.requireActivity(),
                    dialogKey,
                    modificarServicioError
                )
                fragment.refreshAdapter()
            }
        }
    }
}
