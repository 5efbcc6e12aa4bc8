/*
 * Dispatches the frequent-payments screen's observer and click callbacks by mode, reading the
 * fragment's view models, settings and binding. Deletion goes through passkey validation: a
 * payload (mode 0) is sent for validation, and the resulting action (mode 2) either navigates to
 * passkey signing or falls back to biometric or password authorisation. Each error path of that
 * flow ends the deletion request before showing the error. Mode 5 and the default hand errors to
 * the host activity's handler with a follow-up callback of mode 6 or 8, which logs the error and
 * shows a dialog.
 */
package app.tortalix.crear

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.safeNavigate2
import java.util.Locale
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.PagosFrecuentesAdapter
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import app.resources2.StringResources
import app.auth.PagoRapidoAuthorization
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.resources2.ActionIrValidarPasskey
import app.resources2.ResourceIds

/**
 * Callbacks of [PagosFrecuentesFragment]; [mode] picks which one this instance runs.
 */
class PagosFrecuentesCallback(
    private val fragment: PagosFrecuentesFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                val payload = it as PayloadSAMF
                fragment.passkeysViewModel.validarOperacion(
                    fragment.talneTorViewModel.getUsuario(),
                    payload,
                    false
                )
            }

            1 -> {
                val error = it as SAMFException
                fragment.pagosFrecuentesViewModel.terminarSolicitud(PagosFrecuentesViewModel.TipoSolicitud.ELIMINAR_PAGO_FRECUENTE)

                logError(error, ":error_payload_eliminar_pago_frecuente")
            }

            2 -> {
                val accion = it as PasskeysViewModel.AccionValidarPasskey
                when (accion) {
                    is PasskeysViewModel.AccionValidarPasskey.Firmar -> {
                        // Both branches end the deletion request and open the validate-operation
                        // request in the same order; only the follow-up step differs.
                        fragment.pagosFrecuentesViewModel.terminarSolicitud(PagosFrecuentesViewModel.TipoSolicitud.ELIMINAR_PAGO_FRECUENTE)

                        fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)

                        ActionIrValidarPasskey(accion, true).let { directions ->
                            val navController = fragment.findNavController()

                            // Navigating to the passkey graph first makes it current, so the
                            // action in the directions is then resolved from inside that graph.
                            navController.navigate(ResourceIds.passkey_nav_graph, null, null)

                            navController.navigate(directions)
                        }
                    }

                    PasskeysViewModel.AccionValidarPasskey.Continuar,
                    PasskeysViewModel.AccionValidarPasskey.Crear -> {
                        fragment.pagosFrecuentesViewModel.terminarSolicitud(PagosFrecuentesViewModel.TipoSolicitud.ELIMINAR_PAGO_FRECUENTE)

                        fragment.passkeysViewModel.solicitar(PasskeysViewModel.TipoSolicitud.VALIDAR_OPERACION)

                        // Without a passkey signature, the deletion is authorised by biometrics or
                        // password instead.
                        PagoRapidoAuthorization.authorizeWithBio(fragment)
                    }
                }
            }

            3 -> {
                val error = it as SAMFException
                fragment.pagosFrecuentesViewModel.terminarSolicitud(PagosFrecuentesViewModel.TipoSolicitud.ELIMINAR_PAGO_FRECUENTE)

                logError(error, ":error_solicitar_validar_passkey")
            }

            4 -> {
                // The cast only checks the type; the deleted payment itself does not appear in the
                // dialog.
                it as TortaLix
                val hostActivity = fragment.hostActivity as FragmentActivity

                DialogHelper.showInfo(
                    hostActivity,
                    PagosFrecuentesFragment.TAG + ":pago_frecuente_eliminado",
                    fragment.getString(StringResources.pagos_frecuentes_dialog_eliminado_titulo),
                    fragment.getString(StringResources.pagos_frecuentes_dialog_eliminado_texto),
                    fragment.getString(StringResources.pagos_frecuentes_dialog_eliminado_boton_ok),
                )
            }

            5 -> {
                val error = it as SAMFException
                fragment.hostActivity.handleError(error, PagosFrecuentesCallback(fragment, 6))
            }

            6 -> {
                val error = it as SAMFException
                logError(error, ":error_eliminar_pago_frecuente")
            }

            7 -> {
                it as View
                fragment.findNavController().safeNavigate2(CrearTortaLixAction())
            }

            8 -> {
                val error = it as SAMFException
                logError(error, ":error_solicitar_pagos_frecuentes")
            }

            9 -> {
                val cargando = it as Cargando?
                if (cargando != null) fragment.hostActivity.run {
                    if (cargando.isCargando) {
                        // The cast throws if tipoSolicitud is not a
                        // PagosFrecuentesViewModel.TipoSolicitud.
                        when (cargando.tipoSolicitud as PagosFrecuentesViewModel.TipoSolicitud) {
                            PagosFrecuentesViewModel.TipoSolicitud.LISTAR_PAGOS_FRECUENTES ->
                                showProgress(fragment.getString(StringResources.main_progress_cargando_pagos_frecuentes))
                            PagosFrecuentesViewModel.TipoSolicitud.ELIMINAR_PAGO_FRECUENTE ->
                                showProgress(fragment.getString(StringResources.main_progress_eliminando_pago_frecuente))
                            else -> Unit
                        }
                    } else hideProgress()
                }
            }

            10 -> {
                @Suppress("UNCHECKED_CAST")
                val pagosFrecuentes = it as List<TortaLix>
                // Sorting by the lower-cased alias with Locale.ROOT makes the order
                // case-insensitive and independent of the device locale; for example, 'agua' sorts
                // before 'Banco'.
                var lista: List<TortaLix> = pagosFrecuentes.sortedWith(compareBy { pago -> pago.alias.lowercase(Locale.ROOT) })

                // In immediate-credit mode, payments at the default bank are dropped first. Each
                // remaining payment is kept only when "it belongs to the user" matches
                // isTitularCreditoInmediato: with the flag true only the user's own accounts stay,
                // and with it false only other people's stay.
                if (fragment.settings.isModoCreditoInmediato) {
                    // Only payments to other banks, then only own or only others' ones as the settings ask
                    lista = lista.filter { pago ->
                        pago.codigoBanco != fragment.talneTorViewModel.bancoPorDefecto.codigo
                    }.filter { pago ->
                        (pago.identificacion == fragment.talneTorViewModel.getUsuario().identificacion) ==
                                fragment.settings.isTitularCreditoInmediato
                    }
                } else {
                    // This callback stores only the unfiltered, sorted list in the view model; the
                    // filtered immediate-credit list is not saved there.
                    fragment.talneTorViewModel.pagosFrecuentes = lista
                }

                // An empty result, including one emptied by the filters, shows the empty text in
                // place of the list.
                if (lista.isEmpty()) {
                    fragment.binding.run {
                        emptyText.visibility = View.VISIBLE

                        recyclerView.visibility = View.GONE
                    }
                } else {
                    fragment.binding.run {
                        emptyText.visibility = View.GONE

                        recyclerView.visibility = View.VISIBLE

                        val adapter = recyclerView.adapter as PagosFrecuentesAdapter
                        // The adapter keeps the full list and re-applies the current search text,
                        // so an active search survives a refresh.
                        adapter.pagosFrecuentesOriginales = lista

                        adapter.filter.filter(adapter.textoBusqueda)
                    }
                }
            }

            else -> {
                val error = it as SAMFException
                fragment.hostActivity.handleError(error, PagosFrecuentesCallback(fragment, 8))
            }
        }
    }

    /**
     * Logs under the fragment's tag and shows an error dialog tagged with that tag plus the
     * suffix, which tells the dialogs of different failures apart.
     */
    private fun logError(error: SAMFException, suffix: String) {
        val tag = PagosFrecuentesFragment.TAG
        Log.e(tag, error.toString(), error)
        DialogHelper.showSamfError(fragment.hostActivity as FragmentActivity, tag + suffix, error)
    }
}
