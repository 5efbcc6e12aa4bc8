/*
 * Reacts to values observed by QRScanFragment. The index fixed at construction sets both the event
 * handled and the argument type. Index 0 shows or hides the host's progress message. Index 1 sends
 * a scan result to talneTorViewModel or bancaViewModel according to the scan type in settings,
 * then hides progress and navigates up. Index 2 logs an SAMFException, shows it in a dialog, hides
 * progress and navigates up. Any other index navigates up and then shows a timeout error.
 */
package app.tortalix.crear

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.view.QRScanFragment
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR

/**
 * Observadores de [QRScanFragment]; [index] elige el evento a atender.
 */
class QRScanCallback2(
    private val fragment: QRScanFragment,
    private val index: Int,
) : (Any?) -> Unit {
    /**
     * The argument type depends on the index: Boolean? for 0, OrigenDatosTalneTor for 1 and
     * SAMFException for 2. Any other type throws ClassCastException. Higher indices ignore the
     * argument.
     */
    override fun invoke(it: Any?) {
        when (index) {
            // A null Boolean leaves the progress state untouched.
            0 -> {
                (it as Boolean?)
                    ?.let { processingMessage ->
                        with(fragment.hostActivity) {
                            if (processingMessage) {
                                val message = fragment.getString(StringResources.main_progress_procesando_datos)
                                showProgressMessage(message)
                            } else {
                                hideProgress()
                            }
                        }
                    }
            }

            // Progress is hidden and navigation goes up after every non-throwing branch. The two
            // IllegalArgumentException branches throw before reaching either step.
            1 -> {
                // Procesamos el dato de escaneo
                val scanComplete = it as ParcelableWrapper

                // Results that are neither QR nor QRUn are only logged, then the screen still
                // closes.
                when (scanComplete) {
                    is OrigenDatosTalneTor.QR -> {
                        // Procesar los datos de pago móvil.
                        when (fragment.settings.value.tipoEscaneo) {
                            // Both payment scan types post the whole QR result, wrapped in a
                            // OneShotEvent, to origenDatos.
                            TipoEscaneoQR.REALIZAR_PAGO_MOVIL,
                            TipoEscaneoQR.CREAR_PAGO_FRECUENTE,
                            -> {
                                fragment.talneTorViewModel.origenDatos.value = OneShotEvent(scanComplete)
                            }

                            else -> {
                                // A QR result under any other scan type, including
                                // foreign-currency transfer, throws here.
                                throw IllegalArgumentException("Tipo de dato inválido para pago móvil.")
                            }
                        }
                    }

                    is OrigenDatosTalneTor.QRUn -> {
                        // Procesar los datos para transferencia en moneda extranjera.
                        val scanData = scanComplete.datos
                        when (fragment.settings.value.tipoEscaneo) {
                            // Only foreign-currency transfer accepts QRUn, and its datos, not the
                            // wrapper, go to messageState.
                            TipoEscaneoQR.TRANSFERENCIA_MONEDA_EXTRANJERA -> {
                                fragment.bancaViewModel
                                    .messageState
                                    .value = OneShotEvent(scanData)
                            }

                            else -> {
                                throw IllegalArgumentException("Tipo de dato inválido para moneda extranjera.")
                            }
                        }
                    }

                    else -> {
                        // Ignorar el resultado recibido.
                        Log.w(QRScanFragment.TAG, "Ignorando origen de datos inválido: $scanComplete")
                    }
                }

                // Ocultar el mensaje de progreso y regresar.
                fragment.hostActivity.hideProgress()

                fragment
                    .findNavController()
                    .navigateUp()
            }

            2 -> {
                // Any argument that is not an SAMFException throws ClassCastException here, before
                // logging.
                val error = (it as SAMFException)

                Log.e(QRScanFragment.TAG, error.toString(), error)

                // The dialog key is fixed, so every scan error reuses the same dialog tag.
                DialogHelper
                    .showSamfError(
                        dialogHost = fragment.hostActivity as FragmentActivity,
                        key = "${QRScanFragment.TAG}:dialog_qr_invalido_tag",
                        error = error,
                    )

                with(fragment.hostActivity) {
                    hideProgress()
                }
                fragment
                    .findNavController()
                    .navigateUp()
            }

            else -> {
                // Se agotó el tiempo de escaneo: regresar y mostrar el error.
                fragment
                    .findNavController()
                    .navigateUp()
                // In the timeout branch, navigation comes before the dialog. The dialog is hosted
                // by the activity, and progress is not hidden here.
                DialogHelper
                    .showError(
                        dialogHost = fragment.hostActivity as FragmentActivity,
                        key = "${QRScanFragment.TAG}:error_timeout_escaneo_qr",
                        texto = fragment.getString(StringResources.qr_scan_error_timeout),
                    )
            }
        }
    }
}
