/*
 * Serves as every callback of the cancelled passkey validation screen, with caseIndex fixing the
 * branch and p1 carrying its input. Branches 0 and 1 end the screen by posting a fragment result
 * under PasskeysViewModel.REQUEST_KEY, either the alternative flag or the signed operation's uuid,
 * and then popping the back stack. Branches 2, 11 and 13 and the else branch pass errors to
 * hostActivity.handleError with a new instance set to 4, 5, 6 or 3, each of which logs the error
 * and shows a dialog under its own key. The remaining branches start validation, creation or
 * activation on the view model, drive the progress indicator, or navigate to the created-key
 * screen.
 */
package app.passkeys.nav

import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import androidx.navigation.ActionOnlyNavDirections as ActionIdDirections
import androidx.navigation.fragment.findNavController
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarCanceladaFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

// Click, observer and error callbacks of the cancelled-validation screen, picked by caseIndex.
class PasskeyValidarCanceladaActions(
    val fragment: PasskeyValidarCanceladaFragment,
    val caseIndex: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                // The result is set before popBackStack, so it is already stored when the previous
                // destination returns. Its bundle holds only ALTERNATIVE_KEY set to true.
                fragment.setFragmentResult(PasskeysViewModel.REQUEST_KEY, bundleOf(
                    PasskeysViewModel.ALTERNATIVE_KEY to true
                ))
                fragment.findNavController().popBackStack()
            }
            2 -> {
                // The fallback here is branch 4, which shows a dialog keyed
                // error_validar_operacion_passkey.
                fragment.hostActivity.handleError(p1 as SAMFException, PasskeyValidarCanceladaActions(fragment, 4))
            }
            3 -> {
                val error = p1 as SAMFException
                val tag = PasskeyValidarCanceladaFragment.tag
                // Branches 3 to 6 differ only in the key suffix appended to the fragment's tag.
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.hostActivity as DialogHost), tag + ":error_solicitar_validar_passkey", error)
            }
            4 -> {
                val error = p1 as SAMFException
                val tag = PasskeyValidarCanceladaFragment.tag
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.hostActivity as DialogHost), tag + ":error_validar_operacion_passkey", error)
            }
            5 -> {
                val error = p1 as SAMFException
                val tag = PasskeyValidarCanceladaFragment.tag
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.hostActivity as DialogHost), tag + ":error_solicitar_crear_passkey", error)
            }
            6 -> {
                val error = p1 as SAMFException
                val tag = PasskeyValidarCanceladaFragment.tag
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError((fragment.hostActivity as DialogHost), tag + ":error_validar_crear_passkey", error)
            }
            9 -> {
                // A null Cargando is ignored. While loading, only VALIDAR_OPERACION and
                // CREAR_PASSKEY show progress, each with its own text, and other types leave the
                // indicator as it is; once loading ends, progress is hidden.
                val cargando = p1 as Cargando?
                cargando?.also {
                    val mainActivity = fragment.hostActivity
                    if (cargando.isCargando) {
                        when (cargando.tipoSolicitud) {
                            PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION -> {
                                mainActivity.showProgress(fragment.getString(StringResources.main_progress_validando_passkey))
                            }
                            PasskeysViewModel.TipoSolicitud.CREAR_PASSKEY -> {
                                mainActivity.showProgress(fragment.getString(StringResources.main_progress_creando_passkey))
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
            10 -> {
                // Activates the passkey from a finished creation response for the current user.
                fragment.passkeysViewModel.activarPasskey(fragment.mainViewModel.value.usuarioActual(), p1 as RespuestaCrearPasskey)
            }
            11 -> {
                // The fallback here is branch 5, which shows a dialog keyed
                // error_solicitar_crear_passkey.
                fragment.hostActivity.handleError(p1 as SAMFException, PasskeyValidarCanceladaActions(fragment, 5))
            }
            12 -> {
                // Navigates to the created-key screen with no arguments.
                fragment.findNavController().navigate(ActionIdDirections(ResourceIds.action_irPasskeyLlaveCreadaFirmaCancelada))
            }
            13 -> {
                // The fallback here is branch 6, which shows a dialog keyed
                // error_validar_crear_passkey.
                fragment.hostActivity.handleError(p1 as SAMFException, PasskeyValidarCanceladaActions(fragment, 6))
            }
            1 -> {
                // Uses the same request key as branch 0, but the bundle holds the signed
                // operation's uuid under RESULT_KEY instead of the flag. p1 must be a non-null
                // FirmaOperacionPasskey.
                fragment.setFragmentResult(PasskeysViewModel.REQUEST_KEY, bundleOf(
                    PasskeysViewModel.RESULT_KEY to (p1 as FirmaOperacionPasskey).uuid
                ))
                fragment.findNavController().popBackStack()
            }
            14 -> {
                // Validates the signed operation for the current user, and from this branch the
                // third argument is always false.
                fragment.passkeysViewModel.validarFirmaOperacion(
                    fragment.mainViewModel.value.usuarioActual(), p1 as FirmaOperacionPasskey, false,
                )
            }
            8 -> {
                // Starts signing with the accion read from the fragment's navigation arguments.
                fragment.passkeysViewModel.validarFirma(fragment.hostActivity as Context, fragment.args.value.accion)
            }
            7 -> {
                // Starts passkey creation for the current user, passing the host activity as the
                // Context.
                fragment.passkeysViewModel.crearPasskey(fragment.hostActivity as Context, fragment.mainViewModel.value.usuarioActual())
            }
            else -> {
                // Covers index 15 and any other unlisted index. Its fallback, branch 3, shows a
                // dialog keyed error_solicitar_validar_passkey.
                fragment.hostActivity.handleError(p1 as SAMFException, PasskeyValidarCanceladaActions(fragment, 3))
            }
        }
    }
}
