/*
 * Dispatches events for the second exchange fragment by kind: 0 navigates up, 1 shows or hides
 * progress from a Cargando state, 2 hides progress and navigates to confirmation with an Exchange,
 * 3 passes a SAMFException to MainActivity.handleError, and any other kind logs and reports the
 * exception. Kind 3 gives handleError a fresh kind-4 handler as its follow-up, so an error moves
 * from one kind to the other. Every branch returns Unit, and fragment.mainActivity must be a
 * MainActivity for kinds 1 to 3.
 */
package app.exchange.callbacks

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoSecondFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

class ExchangeSecondEventHandler(private val fragment: ExchangeCompraVentaAutoSecondFragment, private val kind: Int) :
    Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                fragment.findNavController().navigateUp()
                Unit
            }
            1 -> {
                // A null state is accepted and does nothing.
                val cargando = (p1 as Cargando?);

                cargando?.apply {
                    val mainActivity = fragment.mainActivity
                    // Any state that is not loading hides the progress, whatever its request type.
                    when {
                        isCargando -> {
                            // While loading, only CONSULTAR_TASAS shows a message; other types
                            // leave the progress as it is.
                            when (cargando.tipoSolicitud as ExchangeViewModel.TipoSolicitud) {
                                ExchangeViewModel.TipoSolicitud.CONSULTAR_TASAS -> {
                                    (mainActivity as MainActivity).showProgressMessage(fragment.getString(R.string.main_progress_consultando_tasas_exchange))
                                }
                                else -> {
                                }
                            }
                        }
                        else -> {
                            (mainActivity as MainActivity).hideProgress()
                        }
                    }
                }
                Unit
            }

            2 -> {
                val datosExchange = p1 as Exchange
                (fragment.mainActivity as MainActivity).hideProgress()

                ActionConfirmarExchangeCompraVentaAuto(datosExchange).let { fragment.findNavController().navigate(it) }
                Unit
            }

            3 -> {
                val e = p1 as SAMFException
                // The callback applies a new kind-4 handler to the value that handleError passes
                // back.
                val mainActivity = fragment.mainActivity
                (mainActivity as MainActivity).handleError(e) { ExchangeSecondEventHandler(fragment, 4)(it) }
                Unit
            }

            else -> {
                val e = p1 as SAMFException
                val tag = ExchangeCompraVentaAutoSecondFragment.TAG
                // The exception is passed as the throwable, so its stack trace is logged too.
                Log.e(tag, e.toString(), e)
                // The error is logged to Logcat and also shown through DialogHelper under the
                // ":error_tasas_comisiones" key.
                DialogHelper.logException(tag, ":error_tasas_comisiones", fragment.mainActivity as FragmentActivity, e)
                Unit
            }
        }
    }
}
