/*
 * Runs one of the detail-passkey fragment's callbacks, chosen by apiLevel, and first casts the
 * incoming object to the type that branch expects, so an argument of the wrong type fails with a
 * ClassCastException. Some branches start work: a click runs the delete command (0), a signature
 * launches the signing coroutine (2), and a payload (11), an action (13) or a signature (else)
 * goes to the view model for validation. Branch 4 hands the passkey back and leaves the screen,
 * and branch 9 shows or hides progress from Cargando states. Error branches 1, 3, 10 and 14 pass
 * the exception to MainActivity.handleError with a new instance at level 7, 5, 6 or 8 as listener;
 * each of those logs the error and shows a dialog with its own tag suffix.
 */
package app.passkeys.nav

import android.content.Context
import android.util.Log
import android.view.View
import net.gardaro.samfpagomovil.comun.ViewModelRequests_launchLoadingByType
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel.AccionValidarPasskey
import app.passkeys.coroutines.SignPasskeyCoroutine
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.view.AdministrarPasskeysFragment
import net.gardaro.samfpagomovil.main.passkeys.view.DetallePasskeyFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.resources2.StringResources

// apiLevel selects which of the fragment's callbacks this instance runs.
internal class DetallePasskeyCallback(
    private val fragment: DetallePasskeyFragment,
    private val apiLevel: Int,
) : Function1<Any?, Unit> {

    /**
     * The cast at the start of each branch checks the argument and smart-casts it for the rest of
     * that branch.
     */
    override fun invoke(`object`: Any?) {
        when (apiLevel) {
            0 -> {
                `object` as View
                // Runs the "EPKC" command under TipoServicio.BANCA_MOVIL_NACIONAL with the
                // activity as dialog host; the lambda passed last calls solicitarPayloadEliminar
                // on the fragment.
                fragment.mainActivityViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "EPKC",
                    fragment.mainActivity as DialogHost,
                    { fragment.solicitarPayloadEliminar() }
                )
            }

            1 -> {
                // The listener at level 7 issues the ELIMINAR_PASSKEY request again, then logs and
                // shows the error_firma_eliminar dialog.
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    listener = DetallePasskeyCallback(fragment, 7)
                )
            }

            2 -> {
                `object` as FirmaOperacionPasskey
                val viewModel = fragment.passkeysViewModel
                // The user and the passkey from the navigation arguments are read before the
                // launch, so the coroutine gets the values current at this call.
                val usuario = fragment.mainActivityViewModel.usuarioActual()
                val passkey = fragment.passkeyArgs.passkey
                // Launches the signing coroutine with loading type ELIMINAR_PASSKEY, handing over
                // solicitudState and eliminarPasskey; ELIMINAR_PASSKEY is one of the two types for
                // which branch 9 shows progress.
                viewModel.ViewModelRequests_launchLoadingByType(
                    viewModel.solicitudState,
                    PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY,
                    viewModel.eliminarPasskey,
                ) { viewModel.SignPasskeyCoroutine(usuario, passkey, `object`) }
            }

            3 -> {
                // The listener at level 5 only logs and shows the
                // error_validar_eliminacion_passkey dialog; unlike levels 7 and 8, it sends no new
                // request.
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    listener = DetallePasskeyCallback(fragment, 5)
                )
            }

            4 -> {
                `object` as Passkey
                // The spread array builds a one-entry bundle that maps RESULT_KEY to the passkey.
                val pairs = kotlin.arrayOf(AdministrarPasskeysFragment.RESULT_KEY to `object`)
                fragment.setFragmentResult(

                    AdministrarPasskeysFragment.REQUEST_KEY,
                    bundleOf(*pairs)
                )
                // The result is set before the pop, so it is already stored under REQUEST_KEY when
                // this destination leaves the back stack.
                fragment.findNavController().popBackStack()
            }

            5 -> {
                `object` as SAMFException
                // The log and the dialog use the same exception; the dialog tag is TAG plus a
                // suffix that differs for each error case.
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, DetallePasskeyFragment.TAG + ":error_validar_eliminacion_passkey", `object`)
            }

            6 -> {
                `object` as SAMFException
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, DetallePasskeyFragment.TAG + ":error_eliminar_passkey", `object`)
            }

            7 -> {
                // This is the listener for branch 1: it issues the ELIMINAR_PASSKEY request again
                // before logging and showing the error_firma_eliminar dialog.
                `object` as SAMFException
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, DetallePasskeyFragment.TAG + ":error_firma_eliminar", `object`)
            }

            8 -> {
                // This is the listener for branch 14 and follows the same steps as level 7, with
                // the error_solicitud_validacion_eliminar suffix.
                `object` as SAMFException
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, DetallePasskeyFragment.TAG + ":error_solicitud_validacion_eliminar", `object`)
            }

            9 -> {
                `object` as Cargando?
                if (`object` == null) {
                    return
                }
                val activity = fragment.mainActivity
                if (`object`.isCargando) {
                    // Only ELIMINAR_PASSKEY and VALIDAR_OPERACION show the deleting text. For
                    // example, a loading CREAR_PASSKEY state leaves progress as it is, while any
                    // state with isCargando false hides progress whatever its type.
                    when (`object`.tipoSolicitud as PasskeysViewModel.TipoSolicitud?) {
                        PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY,
                        PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION -> {
                            (activity as MainActivity).showProgress(fragment.getString(StringResources.main_progress_eliminando_passkey))
                        }

                        else -> {}
                    }
                } else {
                    (activity as MainActivity).hideProgress()
                }
            }

            10 -> {
                // The listener at level 6 logs and shows the error_eliminar_passkey dialog without
                // a new request.
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    listener = DetallePasskeyCallback(fragment, 6)
                )
            }

            11 -> {
                `object` as PayloadSAMF
                // The payload is validated for the current user, with the same trailing true that
                // the else branch passes to validarFirmaOperacion.
                fragment.passkeysViewModel.validarOperacion(
                    fragment.mainActivityViewModel.usuarioActual(),
                    `object`,
                    true
                )
            }

            12 -> {
                // This follows the same pattern as levels 7 and 8: it issues the ELIMINAR_PASSKEY
                // request again, then shows the dialog with the error_payload_eliminar suffix.
                `object` as SAMFException
                val viewModel = fragment.passkeysViewModel
                viewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, DetallePasskeyFragment.TAG + ":error_payload_eliminar", `object`)
            }

            13 -> {
                `object` as AccionValidarPasskey
                // Only Firmar is accepted. It goes to validarFirma with the activity as Context,
                // and the branch ends there.
                if (`object` is PasskeysViewModel.AccionValidarPasskey.Firmar) {
                    fragment.passkeysViewModel.validarFirma(fragment.mainActivity as Context, `object`)
                    return
                }
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                // Any other action issues the ELIMINAR_PASSKEY request again. It is then reported
                // as a SAMFException built from this IllegalArgumentException, under the
                // error_accion_eliminar tag.
                val illegalArgument = IllegalArgumentException("Una acción distinta a Firmar no está permitida al eliminar passkey.")
                val error = SAMFException.fromException(fragment.mainActivity as Context, illegalArgument)
                Log.e(DetallePasskeyFragment.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.mainActivity as DialogHost, DetallePasskeyFragment.TAG + ":error_accion_eliminar", error)
            }

            14 -> {
                // The listener at level 8 issues the ELIMINAR_PASSKEY request again and shows the
                // error_solicitud_validacion_eliminar dialog.
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    listener = DetallePasskeyCallback(fragment, 8)
                )
            }

            else -> {
                // This branch catches every apiLevel not listed above, including negative values
                // and 15 or more, and treats the argument as a FirmaOperacionPasskey.
                `object` as FirmaOperacionPasskey
                fragment.passkeysViewModel.validarFirmaOperacion(
                    fragment.mainActivityViewModel.usuarioActual(),
                    `object`,
                    true
                )
            }
        }
    }
}
