/*
 * Handles clicks and observed values for ReciboTalneTorFragment. The index fixed at construction
 * chooses both the action and the argument type. Index 0 leaves the receipt: it either opens
 * frequent-payment creation with a TortaLix built from the paid transfer or navigates up. Indices
 * 1 and 2 call pagarMovil, differing only in notificarSMS. Index 3 toggles the progress message,
 * and index 4 shares or offers to open the receipt image. Any other index reports an
 * SAMFException.
 */
package app.tortalix.crear

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.safeNavigate
import app.resources2.StringResources
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.view.ReciboTalneTorFragment

/**
 * Acciones y observadores de [ReciboTalneTorFragment]; [index] elige el evento a atender.
 */
class ReciboTalneTorCallback(
    private val fragment: ReciboTalneTorFragment,
    private val index: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                // The cast checks that the argument is a View and throws ClassCastException
                // otherwise. The view is not used further.
                val view = (it as View)
                // Antes de regresar intentamos crear el pago frecuente.
                if (fragment.reciboState.resultadoTalneTor.requiereAfiliarTortaLix &&
                    fragment.binding.checkAfiliarTortaLix.isChecked
                ) {
                    // Crear instancia de pago frecuente.
                    val identificacion =
                        fragment.reciboState.resultadoTalneTor.talneTor.identificacion
                    val telefonoDestino =
                        fragment.reciboState.resultadoTalneTor.talneTor.telefonoDestino
                    val codigoBanco =
                        fragment.reciboState.resultadoTalneTor.talneTor.bancoReceptor.codigo
                    // The new TortaLix has an empty alias and copies phone, identification and
                    // bank code from the completed transfer, so the creation screen starts
                    // prefilled.
                    val tortaLix =
                        TortaLix(
                            alias = "",
                            telefono = telefonoDestino,
                            identificacion = identificacion,
                            codigoBanco = codigoBanco,
                        )
                    // The action carries the TortaLix in its arguments bundle.
                    val action =
                        ActionCrearTortaLixReciboTalneTor(tortaLix = tortaLix)

                    // Navegar al fragmento para crear el pago frecuente.
                    fragment
                        .findNavController()
                        .safeNavigate(action)
                } else {
                    // Without affiliation required, or with the checkbox unchecked, the receipt
                    // simply closes.
                    fragment
                        .findNavController()
                        .navigateUp()
                }
            }

            1 -> {
                val view = (it as View)
                // This call passes notificarSMS as false; index 2 makes the same call with true.
                fragment.talneTorViewModel
                    .pagarMovil(
                        resultadoTalneTor = fragment.reciboState.resultadoTalneTor,
                        bancoPorDefecto =
                            fragment.talneTorP2pViewModel
                                .bancoPorDefecto,
                        context = fragment.hostActivity as Context,
                        notificarSMS = false,
                    )
            }

            2 -> {
                val view = (it as View)
                // Identical to index 1 except that notificarSMS is true.
                fragment.talneTorViewModel
                    .pagarMovil(
                        resultadoTalneTor = fragment.reciboState.resultadoTalneTor,
                        bancoPorDefecto =
                            fragment.talneTorP2pViewModel
                                .bancoPorDefecto,
                        context = fragment.hostActivity as Context,
                        notificarSMS = true,
                    )
            }

            3 -> {
                val showProgress = (it as Boolean?)
                // A null value leaves the progress state unchanged.
                if (showProgress != null) {
                    fragment.hostActivity.run {
                        if (showProgress) {
                            val message = fragment.getString(StringResources.main_progress_generando_recibo)
                            showProgressMessage(message)
                        } else {
                            hideProgress()
                        }
                    }
                }
            }

            4 -> {
                // This cast does not check the Pair's element types at runtime; only a non-Pair
                // argument fails here.
                val (fileUri, guardadoExitoso) = it as Pair<Uri, Boolean>
                // Compartir o guardar el recibo.
                val intent =
                    Intent().apply {
                        // For example, guardadoExitoso true builds ACTION_SEND, shown through a
                        // chooser; false builds ACTION_VIEW, started only when the snackbar button
                        // is pressed.
                        action = if (guardadoExitoso) Intent.ACTION_SEND else Intent.ACTION_VIEW
                        setDataAndType(fileUri, "image/png")
                        putExtra(Intent.EXTRA_STREAM, fileUri)
                        // The read grant lets the receiving app open fileUri.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                if (guardadoExitoso) {
                    // Compartir del recibo a una app de terceros.
                    val chooserIntent =
                        Intent.createChooser(intent, fragment.getString(StringResources.intent_chooser_texto))
                    // The chooser lets the user pick the app that receives the PNG.
                    fragment.startActivity(chooserIntent)
                } else {
                    // Mostrar un snackbar para la descarga del recibo.
                    AppUtils
                        .mostrarSnackbar(
                            parent = fragment.binding.reciboTalneTorLayout,
                            mensaje = fragment.getString(StringResources.recibo_pago_movil_snackbar_descarga_texto),
                            textoBoton = fragment.getString(StringResources.recibo_pago_movil_snackbar_descarga_accion),
                            anclaje = fragment.viewLifecycleOwner,
                            accion =
                                View.OnClickListener {
                                    // The snackbar is anchored to the view lifecycle, and its
                                    // button reuses the same ACTION_VIEW intent.
                                    fragment.startActivity(intent)
                                },
                        )
                }
            }

            else -> {
                // A non-SAMFException argument throws ClassCastException before anything is
                // logged.
                val error = (it as SAMFException)
                Log.e(ReciboTalneTorFragment.TAG, error.toString(), error)
                // The fixed dialog key makes every receipt error reuse the same dialog tag.
                DialogHelper.showSamfError(
                    dialogHost = fragment.hostActivity as FragmentActivity,
                    key = ReciboTalneTorFragment.TAG + ":error_recibo_pago_movil",
                    error = error,
                )
            }
        }
    }
}
