/*
 * One-argument callback for the confirmation screen, chosen by kind. Kind 0 navigates up. Kind 1
 * shows or hides MainActivity's progress from a Cargando. Kind 2 hides progress and opens the
 * receipt for a ResultadoOperacion. Kind 3 passes a SAMFException to manejarError along with a
 * kind-4 handler. Any other kind logs the error, shows an error dialog and pops back to
 * cuentasProductosFragment. Every branch except kind 0 casts the host to MainActivity or
 * FragmentActivity and p1 to the type that kind expects.
 */
package app.exchange.callbacks

import android.util.Log
import app.dialog.DialogHelper
import androidx.fragment.app.FragmentActivity as DialogHost
import androidx.navigation.fragment.findNavController
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.exchange.view.ConfirmarExchangeFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

class ConfirmarExchangeHandler(private val fragment: ConfirmarExchangeFragment, private val kind : Int)
    : (Any?)->Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0->{
                fragment.findNavController().navigateUp()
            }
            1->{
                (p1 as Cargando?)?.let {
                    val mainHost = fragment.getMainHost()
                    // isCargando true shows the progress with the exchange message, and false
                    // hides it.
                    if(it.isCargando) (mainHost as MainActivity).mostrarProgreso(
                        fragment.getString(StringResources.main_progress_realizando_exchange))
                    else (mainHost as MainActivity).ocultarProgreso()
                }

            }
            2->{
                (fragment.getMainHost() as MainActivity).ocultarProgreso()
                // Progress is hidden before navigating, so the indicator from kind 1 does not stay
                // over the receipt.
                ActionIrReciboExchange(p1 as ResultadoOperacion).let {
                    fragment.findNavController().navigate(it)
                }
            }
            // The new handler has kind 4, so when it is invoked it lands in the else branch below.
            3->{
                (fragment.getMainHost() as MainActivity).manejarError(p1 as SAMFException, ConfirmarExchangeHandler(fragment, 4))
            }
            else->{
                Log.e(
                    ConfirmarExchangeFragment.TAG,
                    (p1 as SAMFException).toString(),
                    p1
                )
                DialogHelper.showSamfError(
                    fragment.getMainHost() as DialogHost,
                    ConfirmarExchangeFragment.TAG
                        + ":error_confirmar_exchange",
                    p1
                )
                // inclusive is false, so cuentasProductosFragment stays on the stack and becomes
                // the visible destination.
                fragment.findNavController().popBackStack(ResourceIds.cuentasProductosFragment,false)

            }
        }

    }
}
