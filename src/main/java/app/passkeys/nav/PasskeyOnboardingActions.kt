/*
 * Routes every callback of the passkey onboarding screen through one Function1: caseIndex, fixed
 * at construction, picks the branch, and p1 carries that branch's input, which is nothing, a
 * Boolean, a Cargando, a RespuestaCrearPasskey or a SAMFException. Branches 6, 8 and 10 hand
 * errors to MainActivity.handleError together with a new instance of this class set to 11, 2 or 1,
 * so the dialog branch that may run later is chosen up front. The other branches start view model
 * work (reject activation, create or activate a passkey), drive the progress indicator, or
 * navigate after a request. Each branch casts p1 with as, so a wrong type, or null where the
 * target is non-null, throws at runtime.
 */
package app.passkeys.nav

import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.ViewModelRequests_launchLoadingByType
import androidx.navigation.ActionOnlyNavDirections as ActionIdDirections
import androidx.navigation.fragment.findNavController
import app.passkeys.coroutines.CheckTestUserCoroutine
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyOnboardingSecondFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

// Click, observer and error callbacks of the onboarding screen, picked by caseIndex.
class PasskeyOnboardingActions(
    val fragment: PasskeyOnboardingSecondFragment,
    val caseIndex: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                val model = fragment.passkeysViewModel
                val usuario = fragment.mainViewModel.value.usuarioActual()
                // Launches the rejection through the shared loading helper, tagged
                // RECHAZAR_ACTIVACION, which is the same type that branch 4 maps to the generic
                // loading text. The block runs CheckTestUserCoroutine for the user read just
                // before the launch.
                model.ViewModelRequests_launchLoadingByType(
                    model.solicitudState, PasskeysViewModel.TipoSolicitud.RECHAZAR_ACTIVACION, model.rechazoActivacion
                ) {
                    model.CheckTestUserCoroutine(usuario)
                }
            }
            1 -> {
                val error = p1 as SAMFException
                val tag = PasskeyOnboardingSecondFragment.tag
                // Each error case logs to logcat first, then passes the error with a case-specific
                // key and the activity as DialogHost to DialogHelper.showSamfError.
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.mainActivity as DialogHost), tag + ":error_validar_crear_passkey", error)
            }
            2 -> {
                val error = p1 as SAMFException
                val tag = PasskeyOnboardingSecondFragment.tag
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.mainActivity as DialogHost), tag + ":error_solicitar_crear_passkey", error)
            }
            3 -> {
                fragment.passkeysViewModel.crearPasskey(fragment.mainActivity as Context, fragment.mainViewModel.value.usuarioActual())
            }
            4 -> {
                // A null Cargando is ignored, so the progress indicator stays as it was.
                val cargando = p1 as Cargando?
                cargando?.also {
                    val mainActivity = (fragment.mainActivity as MainActivity)
                    // While loading, only CREAR_PASSKEY and RECHAZAR_ACTIVACION show progress,
                    // each with its own text, and any other type leaves the indicator untouched.
                    // When loading has finished, progress is hidden whatever the type.
                    if (cargando.isCargando) {
                        when (cargando.tipoSolicitud) {
                            PasskeysViewModel.TipoSolicitud.CREAR_PASSKEY -> {
                                mainActivity.showProgress(fragment.getString(StringResources.main_progress_creando_passkey))
                            }
                            PasskeysViewModel.TipoSolicitud.RECHAZAR_ACTIVACION -> {
                                mainActivity.showProgress(fragment.getString(StringResources.main_progress_cargando))
                            }
                            else -> {

                            }
                        }
                    }
                    else {
                        mainActivity.hideProgress()
                    }
                }
            }
            5 -> {
                // Requests CREAR_PASSKEY before leaving the screen. If p1 is true, it navigates
                // with action_ultimoRechazoOnboardingPasskey; if false, with
                // action_finalizarOnboardingPasskey; a null p1 throws at the Boolean cast.
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.CREAR_PASSKEY)
                fragment.findNavController().navigate(
                    if (p1 as Boolean) ActionIdDirections(ResourceIds.action_ultimoRechazoOnboardingPasskey)
                    else ActionIdDirections(ResourceIds.action_finalizarOnboardingPasskey)
                )
            }
            // If handleError calls its second argument, the error reaches branch 11, which falls
            // to the else branch and shows a dialog keyed error_rechazar_activacion_passkey.
            6 -> {
                (fragment.mainActivity as MainActivity).handleError(p1 as SAMFException, PasskeyOnboardingActions(fragment, 11))
            }
            7 -> {
                // Activates the passkey described by a finished creation response for the current
                // user.
                fragment.passkeysViewModel.activarPasskey(fragment.mainViewModel.value.usuarioActual(), p1 as RespuestaCrearPasskey)
            }
            // The fallback here is branch 2, which shows a dialog keyed
            // error_solicitar_crear_passkey.
            8 -> {
                (fragment.mainActivity as MainActivity).handleError(p1 as SAMFException, PasskeyOnboardingActions(fragment, 2))
            }
            9 -> {
                // Makes the same request as branch 5 but always goes to the passkey-created
                // screen, with an empty argument bundle.
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.CREAR_PASSKEY)
                fragment.findNavController().navigate(ResourceIds.action_irPasskeyLlaveCreadaOnboarding, bundleOf())
            }
            // The fallback here is branch 1, which shows a dialog keyed
            // error_validar_crear_passkey.
            10 -> {
                (fragment.mainActivity as MainActivity).handleError(p1 as SAMFException, PasskeyOnboardingActions(fragment, 1))
            }
            else -> {
                // Reached by index 11 and by any index not listed above.
                val error = p1 as SAMFException
                val tag = PasskeyOnboardingSecondFragment.tag
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.mainActivity as DialogHost), tag + ":error_rechazar_activacion_passkey", error)
            }
        }
    }
}
