/*
 * Acts as a callback for the Simple TV companion dialog whose job is fixed by mode: it either
 * checks an amount against the SIMPLE_TV limit read from the activity view model, or closes the
 * dialog on a view event. The validation branch returns a Boolean and the dismiss branch returns
 * Unit.
 */
package app.dispatch2

import android.util.Log
import android.view.View
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment.PagoServicioSimpleTVCompanion
import java.math.BigDecimal

/**
 * Mode 0: indica si el monto no es menor al mínimo del límite de SIMPLE_TV
 * Otro mode: cierra el diálogo
 */
class SimpleTVAmountHandler(
    private val fragment: PagoServicioSimpleTVCompanion,
    private val mode: Int
) : Function1<Any?, Any> {

    override fun invoke(arg: Any?): Any {
        when (mode) {
            0 -> {
                val monto = arg as BigDecimal
                var valido = false
                val limite = fragment.activityViewModel.limiteServicioBolivares(PagoServicio.Tipo.SIMPLE_TV.metodo)
                // With no limit available the amount is rejected. With minNatural 100, an amount
                // of 50 logs a warning and returns false, and 100 returns true.
                if (limite != null) {
                    val minNatural = limite.minNatural
                    if (monto >= minNatural) {
                        valido = true
                    } else {
                        Log.w("PagoServicioSimpleTVFragment\$a", "Numero: $monto menor que $minNatural")
                    }
                }
                return valido
            }
            else -> {
                arg as View
                fragment.dismiss()
                return Unit
            }
        }
    }
}
