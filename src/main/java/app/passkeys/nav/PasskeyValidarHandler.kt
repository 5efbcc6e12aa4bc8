/*
 * Routes the passkey validation screen's callbacks by kind. The callbacks start signature
 * validation, show or hide progress, send a signed operation for validation, and handle success or
 * errors. On success, the signature uuid is published as a fragment result and the screen is
 * popped. Errors pass through the host's error handler with a follow-up handler of kind 6 or 7,
 * which log the error and then either show a dialog or decide whether to leave for the
 * cancelled-signature screen.
 */
package app.passkeys.nav

import android.content.Context
import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import app.resources2.StringResources
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarFirstFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

// Callbacks de PasskeyValidarFirstFragment; kind elige cuál se ejecuta.
class PasskeyValidarHandler(
    private val fragment: PasskeyValidarFirstFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    /**
     * v is cast according to kind to Cargando, FirmaOperacionPasskey or SAMFException, and a value
     * of another type throws ClassCastException. Kind 0 ignores v.
     */
    override fun invoke(v: Any?) {
        when (kind) {
            0 -> {
                val args by fragment.navArgs
                fragment.passkeysViewModel.validarFirma(
                    fragment.hostActivity as Context,
                    args.accionFirmarPasskey
                )
            }

            1 -> {
                // A null loading state is ignored. Progress is shown only while a
                // VALIDAR_OPERACION request is loading, and any finished request hides it.
                val cargando = (v as Cargando?) ?: return
                val hostActivity = fragment.hostActivity
                if (cargando.isCargando) {
                    when (cargando.tipoSolicitud as PasskeysViewModel.TipoSolicitud) {
                        PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION -> {
                            hostActivity.mostrarProgreso(
                                fragment.getString(StringResources.main_progress_validando_passkey)
                            )
                        }

                        else -> Unit
                    }
                } else {
                    hostActivity.ocultarProgreso()
                }
            }

            2 -> {
                val firma = v as FirmaOperacionPasskey
                val bmvm by fragment.bancaMovilViewModel
                fragment.passkeysViewModel.validarFirmaOperacion(
                    bmvm.usuarioActual(),
                    firma,
                    false
                )
            }

            // Kinds 3 and 5 differ only in the follow-up handler they pass. Kind 3 passes kind 7,
            // which may navigate away. Kind 5 passes kind 6, which only logs and shows a dialog.
            3 -> fragment.hostActivity.manejarError(
                v as SAMFException,
                PasskeyValidarHandler(fragment, 7)
            )

            4 -> {
                val firma = v as FirmaOperacionPasskey
                val resultBundle = bundleOf(
                    PasskeysViewModel.RESULT_KEY to firma.uuid
                )
                fragment.setFragmentResult(PasskeysViewModel.REQUEST_KEY, resultBundle)
                fragment.findNavController().popBackStack()
            }

            5 -> fragment.hostActivity.manejarError(
                v as SAMFException,
                PasskeyValidarHandler(fragment, 6)
            )

            6 -> {
                val e = v as SAMFException
                Log.e(PasskeyValidarFirstFragment.TAG, e.toString(), e)
                DialogHelper.showSamfError(fragment.hostActivity as FragmentActivity, PasskeyValidarFirstFragment.TAG + ":error_validar_operacion_passkey", e)
            }

            else -> {
                val args by fragment.navArgs
                val e = v as SAMFException
                Log.e(PasskeyValidarFirstFragment.TAG, e.toString(), e)
                // solicitar(VALIDAR_OPERACION) runs on every error that reaches this branch,
                // before the decision to show the error or navigate.
                fragment.passkeysViewModel.solicitar(
                    PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION
                )
                // mostrarError is true only when the status is not IRRECUPERABLE and
                // permitirValidacionAlternativa is false. With IRRECUPERABLE and the flag false,
                // the handler navigates without showing the error. With the flag true, it
                // navigates and then also shows the error, whatever the status.
                val mostrarError = e.status != SAMFException.Status.IRRECUPERABLE &&
                        !args.permitirValidacionAlternativa
                if (mostrarError) {
                    PasskeyValidarFirstFragment.showValidarPasskeyError(fragment, e)
                } else {
                    fragment.findNavController().navigate(
                        app.passkeys.nav.ActionIrPasskeyFirmaCancelada(
                            accionFirmarPasskey = args.accionFirmarPasskey,
                            permitirValidacionAlternativa = args.permitirValidacionAlternativa
                        )
                    )
                    if (args.permitirValidacionAlternativa) {
                        PasskeyValidarFirstFragment.showValidarPasskeyError(fragment, e)
                    }
                }
            }
        }
    }
}
