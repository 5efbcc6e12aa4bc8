/*
 * Runs one of the create-passkey fragment's callbacks, selected by apiLevel, and casts the
 * argument to the type that branch expects. Branch 0 starts passkey creation from a click, branch
 * 2 forwards the creation response for activation, and branch 4 navigates to the created-key
 * screen. Branch 1 shows or hides progress from Cargando states. Errors at branches 3 and 5 go
 * through MainActivity.handleError with a new instance at level 7 or 6 as listener, and each of
 * those logs the error and shows a dialog with its own tag suffix.
 */
package app.passkeys.nav

import android.content.Context
import android.util.Log
import android.view.View
import androidx.navigation.ActionOnlyNavDirections as ActionIdDirections
import androidx.navigation.fragment.findNavController
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyCrearNoExistenteFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.resources2.ResourceIds
import app.resources2.StringResources

// apiLevel selects which of the fragment's callbacks this instance runs.
internal class PasskeyCrearCallback(
    private val fragment: PasskeyCrearNoExistenteFragment,
    private val apiLevel: Int,
) : Function1<Any?, Unit> {

    override fun invoke(`object`: Any?) {
        when (apiLevel) {
            0 -> {
                `object` as View
                val passkeysViewModel = fragment.passkeysViewModel
                val usuario = fragment.mainViewModel.usuarioActual()
                // The activity is passed as Context, and the user is read at click time.
                passkeysViewModel.crearPasskey(fragment.mainActivity as Context, usuario)
            }

            1 -> {
                `object` as Cargando?
                if (`object` == null) {
                    return
                }
                val activity = fragment.mainActivity
                if (`object`.isCargando) {
                    when (`object`.tipoSolicitud as PasskeysViewModel.TipoSolicitud?) {
                        // Only a loading CREAR_PASSKEY state shows the creating text. For example,
                        // a loading ELIMINAR_PASSKEY state changes nothing, while any state with
                        // isCargando false hides progress.
                        PasskeysViewModel.TipoSolicitud.CREAR_PASSKEY -> {
                            (activity as MainActivity).showProgress(fragment.getString(StringResources.main_progress_creando_passkey))
                        }

                        else -> {}
                    }
                } else {
                    (activity as MainActivity).hideProgress()
                }
            }

            2 -> {
                `object` as RespuestaCrearPasskey
                // The creation response is forwarded together with the current user.
                fragment.passkeysViewModel.activarPasskey(
                    fragment.mainViewModel.usuarioActual(),
                    `object`
                )
            }

            3 -> {
                // The listener at level 7 falls to the else branch, so this error shows the
                // error_solicitar_crear_passkey dialog.
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    listener = PasskeyCrearCallback(fragment, 7)
                )
            }

            4 -> {
                // The value is only cast; nothing from it is used before navigating.
                `object` as Unit
                fragment.findNavController().navigate(ActionIdDirections(ResourceIds.action_irPasskeyLlaveCreadaNoExistente))
            }

            5 -> {
                // The listener at level 6 logs and shows the error_validar_crear_passkey dialog.
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    listener = PasskeyCrearCallback(fragment, 6)
                )
            }

            6 -> {
                `object` as SAMFException
                Log.e(PasskeyCrearNoExistenteFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, PasskeyCrearNoExistenteFragment.TAG + ":error_validar_crear_passkey", `object`)
            }

            else -> {
                // This branch also covers any apiLevel outside 0 to 6, so an unlisted level treats
                // its argument as a SAMFException.
                `object` as SAMFException
                Log.e(PasskeyCrearNoExistenteFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, PasskeyCrearNoExistenteFragment.TAG + ":error_solicitar_crear_passkey", `object`)
            }
        }
    }
}
