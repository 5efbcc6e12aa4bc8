package app.passkeys.nav

import android.content.Context
import android.util.Log
import android.view.View
import app.common.OperationCallback
import app.extensions.launchLoadingByType
import app.ktx.Closeables
import app.navigation.FragmentNavigation
import app.passkeys.coroutines.AccionValidarPasskey
import app.passkeys.coroutines.SignPasskeyCoroutine
import app.ui.DialogHost
import app.util.CoreHelpers
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.error.model.SAMFExceptionFactory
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
     * Each apiLevel expects one argument type, and the cast at the top of each branch throws
     * ClassCastException if a level gets the wrong source. Levels 1, 3, 10 and 14 pass the error
     * to handleError with a new instance of this class as follow-up: 1→7, 3→5, 10→6, 14→8.
     * Changing one of those numbers changes which message and cleanup the user gets.
     */
    override fun invoke(`object`: Any?) {
        when (apiLevel) {
            0 -> {
                `object` as View
                fragment.mainActivityViewModel.validarOperacionServicio(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "EPKC",
                    fragment.mainActivity as DialogHost,
                    OperationCallback(5, fragment)
                )
            }

            1 -> {
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    useCase = DetallePasskeyCallback(fragment, 7)
                )
            }

            2 -> {
                `object` as FirmaOperacionPasskey
                val viewModel = fragment.passkeysViewModel
                val usuario = fragment.mainActivityViewModel.usuarioActual
                val passkey = fragment.passkeyArgs.passkey
                // The loading state is tagged ELIMINAR_PASSKEY, so level 9 shows the deleting
                // message while SignPasskeyCoroutine runs.
                viewModel.launchLoadingByType(
                    viewModel.cargando,
                    PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY,
                    viewModel.error,
                    false,
                    SignPasskeyCoroutine(viewModel, usuario, passkey, `object`, null)
                )
            }

            3 -> {
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    useCase = DetallePasskeyCallback(fragment, 5)
                )
            }

            4 -> {
                `object` as Passkey
                // The result pairs RESULT_KEY with the received passkey under REQUEST_KEY. It is
                // handed over before popBackStack, so it is set before this screen leaves the back
                // stack.
                val pairs = kotlin.arrayOf(AdministrarPasskeysFragment.RESULT_KEY to `object`)
                com.bumptech.glide.d_2.u(
                    fragment,
                    AdministrarPasskeysFragment.REQUEST_KEY,
                    Closeables.bundleOf(*pairs)
                )
                FragmentNavigation.navController(fragment).popBackStack()
            }

            // Levels 5 and 6 only log and show a message. Unlike 7, 8, 12 and 13, they do not call
            // solicitar(ELIMINAR_PASSKEY) first.
            5 -> {
                `object` as SAMFException
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                CoreHelpers.mostrarError(
                    DetallePasskeyFragment.TAG,
                    ":error_validar_eliminacion_passkey",
                    fragment.mainActivity as DialogHost,
                    `object`
                )
            }

            6 -> {
                `object` as SAMFException
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                CoreHelpers.mostrarError(
                    DetallePasskeyFragment.TAG,
                    ":error_eliminar_passkey",
                    fragment.mainActivity as DialogHost,
                    `object`
                )
            }

            7 -> {
                `object` as SAMFException
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                CoreHelpers.mostrarError(
                    DetallePasskeyFragment.TAG,
                    ":error_firma_eliminar",
                    fragment.mainActivity as DialogHost,
                    `object`
                )
            }

            8 -> {
                `object` as SAMFException
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                CoreHelpers.mostrarError(
                    DetallePasskeyFragment.TAG,
                    ":error_solicitud_validacion_eliminar",
                    fragment.mainActivity as DialogHost,
                    `object`
                )
            }

            9 -> {
                // A null loading state is ignored and leaves the progress indicator as it was.
                `object` as Cargando?
                if (`object` == null) {
                    return
                }
                val activity = fragment.mainActivity
                // Only ELIMINAR_PASSKEY and VALIDAR_OPERACION show the deleting message, and other
                // loading types leave the indicator unchanged. Any non-loading state hides
                // progress, whatever its request type.
                if (`object`.isCargando) {
                    when (`object`.tipoSolicitud as PasskeysViewModel.TipoSolicitud?) {
                        PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY,
                        PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION -> {
                            (activity as MainActivity).showProgressMessage(fragment.getString(StringResources.main_progress_eliminando_passkey))
                        }

                        else -> {}
                    }
                } else {
                    (activity as MainActivity).hideProgress()
                }
            }

            10 -> {
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    useCase = DetallePasskeyCallback(fragment, 6)
                )
            }

            11 -> {
                `object` as PayloadSAMF
                fragment.passkeysViewModel.validarOperacion(
                    fragment.mainActivityViewModel.usuarioActual,
                    `object`,
                    true
                )
            }

            12 -> {
                `object` as SAMFException
                val viewModel = fragment.passkeysViewModel
                viewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                Log.e(DetallePasskeyFragment.TAG, `object`.toString(), `object`)
                CoreHelpers.mostrarError(
                    DetallePasskeyFragment.TAG,
                    ":error_payload_eliminar",
                    fragment.mainActivity as DialogHost,
                    `object`
                )
            }

            13 -> {
                `object` as AccionValidarPasskey
                // Only the Firmar action goes on to validarFirma. Any other action ends deletion
                // with an error.
                if (`object` is PasskeysViewModel.AccionValidarPasskey.Firmar) {
                    fragment.passkeysViewModel.validarFirma(fragment.mainActivity as Context, `object`)
                    return
                }
                fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY)
                // Other actions carry no SAMFException, so one is built from an
                // IllegalArgumentException to reuse the shared log-and-dialog path.
                val illegalArgument = IllegalArgumentException("Una acción distinta a Firmar no está permitida al eliminar passkey.")
                val error = SAMFExceptionFactory.fromException(SAMFException.Companion, fragment.mainActivity as Context, illegalArgument)
                Log.e(DetallePasskeyFragment.TAG, error.toString(), error)
                CoreHelpers.mostrarError(
                    DetallePasskeyFragment.TAG,
                    ":error_accion_eliminar",
                    fragment.mainActivity as DialogHost,
                    error
                )
            }

            14 -> {
                `object` as SAMFException
                (fragment.mainActivity as MainActivity).handleError(
                    `object`,
                    useCase = DetallePasskeyCallback(fragment, 8)
                )
            }

            else -> {
                // Reached for level 15 and for any other unlisted level, including negatives.
                `object` as FirmaOperacionPasskey
                fragment.passkeysViewModel.validarFirmaOperacion(
                    fragment.mainActivityViewModel.usuarioActual,
                    `object`,
                    true
                )
            }
        }
    }
}
