/*
 * Observer callbacks for the passkey management screen, with index choosing which one runs. Each
 * callback casts value to the type it expects, so a mismatched value throws ClassCastException.
 * Loading state and list data flow into the fragment's MainActivity and binding. Errors go to
 * MainActivity.handleError together with an index-4 instance, which logs the error and shows a
 * dialog.
 */
package app.passkeys.nav

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import app.passkeys.PasskeysAdapter
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.view.AdministrarPasskeysFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

/**
 * Callbacks de [AdministrarPasskeysFragment]; [index] elige cuál se ejecuta.
 */
class PasskeysCallbacks(
    val fragment: AdministrarPasskeysFragment,
    val index: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit {
        when (index) {
        0 -> {
                val cargando = value as Cargando?
                if (cargando != null) {
                    // A null Cargando changes nothing. While loading, only LISTAR_PASSKEYS shows
                    // the progress message and other request types leave the indicator as it is;
                    // any finished request hides it.
                    if (cargando.isCargando) {
                        when (cargando.tipoSolicitud as PasskeysViewModel.TipoSolicitud) {
                            PasskeysViewModel.TipoSolicitud.LISTAR_PASSKEYS -> {
                                (fragment.mainActivity as MainActivity).showProgress(fragment.getString(StringResources.main_progress_consultando_datos))
                            }
                            else -> {}
                        }
                    } else {
                        (fragment.mainActivity as MainActivity).hideProgress()
                    }
                }
                return Unit
            }
            1 -> {
                // This branch only swaps the adapter's list; the redraw comes from the
                // notifyDataSetChanged call in index 2. A null list leaves the screen untouched.
                val list = value as List<Passkey>?
                if (list != null) {
                    ((fragment.binding.passkeysInclude.view as RecyclerView).adapter as PasskeysAdapter).passkeys = list
                    // 8 and 0 are View.GONE and View.VISIBLE: an empty list hides the
                    // current-device title and row and shows emptyText, and a non-empty list does
                    // the reverse.
                    fragment.binding.currentDeviceTitle.visibility =
                        (if (list.isEmpty()) 8 else 0)
                    fragment.binding.currentDevice.visibility =
                        (if (list.isEmpty()) 8 else 0)
                    fragment.binding.emptyText.visibility = (if (list.isEmpty()) 0 else 8)
                }
                return Unit
            }
            2 -> {
                val list = value as List<Passkey>
                (fragment.binding.passkeysInclude.view as RecyclerView).adapter!!.notifyDataSetChanged()
                return Unit
            }
            3 -> {
                val exception = value as SAMFException
                (fragment.mainActivity as MainActivity).handleError(exception, PasskeysCallbacks(fragment, 4))
                return Unit
            }
            else -> {
                val error = value as SAMFException
                Log.e(AdministrarPasskeysFragment.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, AdministrarPasskeysFragment.TAG + ":error_listar_passkeys", error)
                return Unit
            }
    } }
}
