/*
 * Routes the values from ConfirmarTalneTorFragment's observers and click listeners through the
 * mobile-payment confirmation, with each instance bound to one caseIndex that casts param to its
 * expected type. The confirm button (case 11) starts either a command-checked passkey or biometric
 * path, under MainActivity, or a limit-based direct payment, under LoginActivity. A PayloadSAMF
 * (case 2) starts passkey validation, and its decision (case 4) leads to the passkey screens or to
 * biometrics. Payment results arrive in cases 6 and 8. Error cases hand a SAMFException to
 * ConfirmarTransferenciaErrorHandler with a request key for each step. Before they report, cases 3
 * to 5 also update the shared talneTorViewModel state, either solicitudEnCurso or the posted
 * REALIZAR_PAGO request type.
 */
package app.tortalix.crear

import android.view.View
import androidx.navigation.fragment.findNavController
import app.auth.PagoRapidoAuthorization
import app.resources2.ActionIrValidarPasskey
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import app.resources2.BoolRes
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel.AccionValidarPasskey

@Suppress("cast_never_succeeds")
class ConfirmarTalneTorCallback(
    private val fragment: ConfirmarTalneTorFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        fragment.run {
            @Suppress("TrailingComma")
            when (caseIndex) {
                0 -> {
                    param as TalneTor
                    // Progress is hidden before navigating to the foreign-currency confirmation,
                    // so the indicator does not stay on screen over the next destination.
                    activityListener.hideProgress()
                    findNavController().navigate(ActionIrConfirmarTalneTorMonedaExtranjera(param))
                }

                1 -> {
                    param as SAMFException
                    // With navigateBack set to false the user only sees the dialog and stays on
                    // this screen. The same holds for cases 3 and 5.
                    activityListener.handleError(
                        param,
                        ConfirmarTransferenciaErrorHandler(
                            param,
                            this,
                            ConfirmarTalneTorFragment.TAG + ":error_tasas_comisiones",
                            false,
                            1
                        )
                    )
                }

                2 -> {
                    param as PayloadSAMF
                    // The in-progress flag is cleared before passkey validation starts. silencioso =
                    // false keeps the loading indicator shown while it runs.
                    talneTorViewModel.solicitudEnCurso = false
                    passkeysViewModel.validarOperacion(
                        usuario = sessionViewModel.getUsuario(),
                        payloadOperacion = param,
                        silencioso = false
                    )
                }

                3 -> {
                    param as SAMFException
                    // The in-progress flag is cleared and the REALIZAR_PAGO request type is
                    // re-posted before the error is reported, so the view model is left in its
                    // payment-request state after a failed payload request.
                    talneTorViewModel.apply {
                        solicitudEnCurso = false
                        postSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
                    }
                    activityListener.handleError(
                        param,
                        ConfirmarTransferenciaErrorHandler(
                            param,
                            this,
                            ConfirmarTalneTorFragment.TAG + ":error_payload_pago_movil",
                            false,
                            1
                        )
                    )
                }

                4 -> {
                    val pkvm = passkeysViewModel
                    param as AccionValidarPasskey
                    // Firmar is matched with "is" because it carries data, while Continuar and
                    // Crear are matched as single objects. Both branches post REALIZAR_PAGO and
                    // request VALIDAR_OPERACION before moving on.
                    when (param) {
                        is AccionValidarPasskey.Firmar -> {
                            talneTorViewModel.postSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
                            pkvm.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
                            val directions = ActionIrValidarPasskey(
                                accionFirmarPasskey = param,
                                permitirValidacionAlternativa = true
                            )
                            findNavController().apply {
                                // The nested passkey graph is entered first, so that the
                                // ActionIrValidarPasskey action resolves from a destination inside
                                // that graph.
                                navigate(ResourceIds.passkey_nav_graph, null, null)
                                navigate(directions)
                            }
                        }

                        AccionValidarPasskey.Continuar, AccionValidarPasskey.Crear -> {
                            talneTorViewModel.postSolicitud(
                                tipo = TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO
                            )
                            pkvm.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)
                            // For Continuar and Crear no passkey screen is shown, and
                            // authorisation goes straight to biometrics.
                            PagoRapidoAuthorization.authorizeWithBio(this)
                        }
                    }
                }

                5 -> {
                    param as SAMFException
                    // Unlike case 3, solicitudEnCurso is left as it is, and only the request type
                    // is re-posted.
                    talneTorViewModel.postSolicitud(TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO)
                    activityListener.handleError(
                        param,
                        ConfirmarTransferenciaErrorHandler(
                            param,
                            this,
                            ConfirmarTalneTorFragment.TAG + ":error_solicitar_validar_passkey",
                            false,
                            1
                        )
                    )
                }

                6 -> {
                    param as ResultadoTalneTor
                    // The deferred status query runs only when the result is a CCE payment, the
                    // resource flag is on, and either the host is a LoginActivity or the "CEOD"
                    // command returns true. Because && short-circuits, the command is only run
                    // under MainActivity-like hosts, and only when the first two checks pass. For
                    // example, a CCE result with the flag on under MainActivity, where the command
                    // returns false, falls through to mostrarResultado.
                    if (param.isTalneTorCCE && resources.getBoolean(BoolRes.consultar_status_operacion_diferida_p2p) &&
                        (activityListener as? LoginActivity != null || bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            "CEOD",
                            host = activityListener as DialogHost
                        ))
                    ) {
                        val sessionIsLogin = activityListener as? LoginActivity != null

                        talneTorViewModel.procesarResultadoPago(
                            sessionViewModel.getUsuario(),
                            param,
                            sessionIsLogin
                        )
                    } else mostrarResultado(param)
                }

                7 -> {
                    param as SAMFException
                    // With navigateBack set to true, the dialog is followed by a pop back to the
                    // host graph's entry point, the same as the final else case.
                    activityListener.handleError(
                        param,
                        ConfirmarTransferenciaErrorHandler(
                            param,
                            this,
                            ConfirmarTalneTorFragment.TAG + ":error_realizar_pago_movil",
                            true,
                            1
                        )
                    )
                }

                8 -> {
                    param as ResultadoTalneTor
                    mostrarResultado(param)
                }

                9 -> {
                    param as View
                    // Cases 9 and 10 behave the same: the view is only type-checked, and the click
                    // moves up one destination.
                    findNavController().navigateUp()
                }

                10 -> {
                    param as View
                    findNavController().navigateUp()
                }

                11 -> {
                    param as View
                    when {
                        // Only MainActivity and LoginActivity hosts are handled, so under any
                        // other host this click does nothing.
                        activityListener as? MainActivity != null -> {
                            // The button is disabled before the command is run and re-enabled only
                            // if ejecutarComandoSinAccion returns false. When the command starts,
                            // the button stays disabled.
                            param.isEnabled = false
                            param.isEnabled = !bancaMovilViewModel.ejecutarComandoSinAccion(
                                TipoServicio.PAGO_MOVIL,
                                "SFPM",
                                host = activityListener as DialogHost,
                                // With passkeys on for the session, the payment is first offered to the passkey check
                                // (its payload, then SVPK); otherwise it is authorised with biometrics or the password.
                                accion = {
                                    if (bancaMovilViewModel.sesionDatos().parametrosPasskey.isPasskeyHabilitado)
                                        talneTorViewModel.solicitarPayloadTalneTor(sessionViewModel.getUsuario(), args.datosPago)
                                    else PagoRapidoAuthorization.authorizeWithBio(this)
                                }
                            )
                        }

                        activityListener as? LoginActivity != null -> {
                            // The limit for payment without a challenge is the legal-person or
                            // natural-person maximum multiplied by the same-bank or other-bank
                            // factor. For example, a natural person paying another bank with a
                            // maximum of 1000 and a factor of 0.5 gets a limit of 500.
                            val esJuridico =
                                args.datosPago.identificacion.obtenerTipoPersona() == TipoPersona.JURIDICO
                            val mismoBanco =
                                args.datosPago.bancoReceptor.codigo == sessionViewModel.bancoPorDefecto.codigo
                            val pago: ParametrosTalneTor = sessionViewModel.parametrosTalneTor
                            // Payments to an affiliated beneficiary up to this amount need no challenge
                            val maximoSinChallenge =
                                (if (esJuridico) pago.limitesJuridico.montoMaximo.valor else pago.limitesNatural.montoMaximo.valor) *
                                        if (!mismoBanco) pago.porcentajeLimitePagoExterno.otrosBancos else pago.porcentajeLimitePagoExterno.mismoBanco

                            // Both conditions must hold. With the 500 limit, an affiliated
                            // beneficiary paid 400 is paid directly with Autorizacion.Ninguna,
                            // while 600, or any amount to a non-affiliated beneficiary, goes
                            // through realizarPago.
                            if (args.datosPago.isBeneficiarioAfiliado && args.datosPago.monto <= maximoSinChallenge) {
                                // Only this direct path disables the accept button, so it cannot
                                // be pressed again while the authorised payment runs.
                                // enviarTalneTor is called with false before the payment starts.
                                binding.btnAceptar.isEnabled = false
                                sessionViewModel.enviarTalneTor(args.datosPago, false)
                                talneTorViewModel.realizarPagoAutorizado(
                                    sessionViewModel.getUsuario(),
                                    args.datosPago,
                                    Autorizacion.Ninguna
                                )
                            } else talneTorViewModel.realizarPago(
                                sessionViewModel.getUsuario(),
                                args.datosPago
                            )

                        }
                    }
                }

                12 -> {
                    // A null value is ignored. tipoSolicitud is cast to
                    // TalneTorViewModel.TipoSolicitud, so a Cargando carrying another enum type
                    // throws ClassCastException. CONSULTAR_TASAS and REALIZAR_PAGO each show their
                    // own progress message.
                    param as Cargando?
                    if (param != null) {
                        val host = activityListener
                        if (param.isCargando) {
                            when (param.tipoSolicitud as TalneTorViewModel.TipoSolicitud) {
                                TalneTorViewModel.TipoSolicitud.CONSULTAR_TASAS -> {
                                    host.showProgress(getString(StringResources.main_progress_consultando_tasas_exchange))
                                }

                                TalneTorViewModel.TipoSolicitud.REALIZAR_PAGO -> {
                                    host.showProgress(getString(StringResources.main_progress_realizando_pago_movil))
                                }
                            }
                        } else host.hideProgress()
                    }
                }

                else -> {
                    // Every caseIndex from 13 up lands here, and navigateBack is true, so the user
                    // is returned to the graph's entry point after the dialog.
                    param as SAMFException
                    activityListener.handleError(
                        param,
                        ConfirmarTransferenciaErrorHandler(
                            param,
                            this,
                            ConfirmarTalneTorFragment.TAG + ":error_realizar_pago_rapido",
                            true,
                            1
                        )
                    )
                }
            }
        }
    }
}

/**
 * The mobile-payment branch of app/transferencias/callbacks/ConfirmarTransferenciaErrorHandler
 * (which compiles with the transfers part): shows the error and, if asked, goes back to the
 * start of the host's graph.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ConfirmarTransferenciaErrorHandler(
    error: SAMFException, fragment: Fragment,
    requestKey: String, navigateBack: Boolean, unused: Int
): (SAMFException) -> Unit = {
    Log.e(ConfirmarTalneTorFragment.TAG, error.toString(), error)
    DialogHelper.showSamfError(fragment.requireActivity(), requestKey, error)
    if (navigateBack) {
        // The returned lambda ignores its own argument and reports the error captured when it was
        // created. popBackStack with inclusive set to false keeps the target destination and
        // removes everything above it. The target is chosen by the activity's type at the moment
        // the lambda runs.
        fragment.findNavController().popBackStack(
            when (fragment.requireActivity()) {
                is MainActivity -> ResourceIds.cuentasProductosFragment
                else -> ResourceIds.loginMainFragment
            }, false
        )
    }
}
