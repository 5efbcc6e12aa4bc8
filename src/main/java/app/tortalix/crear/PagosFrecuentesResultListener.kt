/*
 * Handles fragment results for PagosFrecuentesFragment, with the branch chosen by the index fixed
 * at construction and not by the request key. Index 0 reads a TortaLix and starts its deletion on
 * pagosFrecuentesViewModel; when hosted by MainActivity, this first goes through an EPFP command
 * on bancaViewModel. Index 1 forwards the key and bundle to onEliminarResult. Index 2 reads a
 * biometric authorization, and any other index reads a password result; both are handed to
 * procesarAccion.
 */
package app.tortalix.crear

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import app.auth.PagoRapidoAuthorization
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel

/**
 * Recibe los resultados de los diálogos de [PagosFrecuentesFragment]; [index] elige el resultado a atender.
 */
class PagosFrecuentesResultListener(
    private val fragment: PagosFrecuentesFragment,
    private val index: Int,
) : FragmentResultListener {
    /**
     * Only index 1 uses key; the other branches read fixed keys from result.
     */
    override fun onFragmentResult(
        key: String,
        result: Bundle,
    ) {
        when (index) {
            0 -> {
                val tortaLix =
                    BundleCompat.getParcelable(
                        result,
                        PagosFrecuentesFragment.ELIMINAR_RESULT_KEY,
                        TortaLix::class.java,
                    )
                // If no TortaLix parcelable is under the delete key, nothing happens.
                if (tortaLix != null) {
                    // Under MainActivity, the selection and the ELIMINAR action run only inside
                    // the accion callback given to ejecutarComandoSinAccion, so they happen only
                    // when that call invokes it.
                    if (fragment.hostActivity is MainActivity) {
                        // En MainActivity se ejecuta el comando EPFP antes de eliminar.
                        fragment.bancaViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            "EPFP",
                            fragment.hostActivity as FragmentActivity,
                            accion = {
                            fragment.pagosFrecuentesViewModel.tortaLixSeleccionado = tortaLix
                            fragment.pagosFrecuentesViewModel.ejecutarAccion(
                                usuario = fragment.talneTorViewModel.usuario,
                                tortaLix = tortaLix,
                                accion = PagosFrecuentesViewModel.Accion.ELIMINAR,
                            )
                        })
                    } else {
                        // Without MainActivity, deletion runs at once, in the same order as the
                        // callback: tortaLixSeleccionado is set first, then ejecutarAccion is
                        // called.
                        fragment.pagosFrecuentesViewModel.tortaLixSeleccionado = tortaLix
                        fragment.pagosFrecuentesViewModel.ejecutarAccion(
                            usuario = fragment.talneTorViewModel.usuario,
                            tortaLix = tortaLix,
                            accion = PagosFrecuentesViewModel.Accion.ELIMINAR,
                        )
                    }
                }
            }

            // The raw key and bundle are passed through unchanged for the fragment to interpret.
            1 -> {
                fragment.onEliminarResult(requestKey = key, bundle = result)
            }

            2 -> {
                val auth =
                    BundleCompat.getParcelable(
                        result,
                        PagoRapidoAuthorization.BIO_RESULT_AUTH_KEY,
                        Autorizacion.BioAuth::class.java,
                    )
                // If no BioAuth is found under BIO_RESULT_AUTH_KEY, the result is dropped and
                // procesarAccion is not called.
                if (auth != null) {
                    fragment.procesarAccion(auth)
                }
            }

            else -> {
                // getBoolean returns false for an absent key, so a result without the bio flag is
                // treated as a password result.
                if (result.getBoolean(PagoRapidoAuthorization.PASSWORD_RESULT_BIO_KEY)) {
                    // A true flag switches to biometric authorization, and any password in the
                    // bundle is ignored.
                    PagoRapidoAuthorization.authorizeWithBio(fragment)
                } else {
                    val password =
                        BundleCompat.getParcelable(
                            result,
                            PagoRapidoAuthorization.PASSWORD_RESULT_PASS_KEY,
                            Autorizacion.Password::class.java,
                        )
                    // A missing Password parcelable ends the branch silently.
                    if (password != null) {
                        fragment.procesarAccion(password)
                    }
                }
            }
        }
    }
}
