/*
 * Turns a reflected static binding factory into a one-argument function that maps a View to a
 * typed view binding. The constructor pairs a kind number with the Method to call. invoke casts
 * the argument to View, calls the method without a receiver and casts the result to the binding
 * class that kind selects. The typed result is still returned as Any, so callers gain the runtime
 * check but not static typing.
 */
package app.exchange.callbacks

import android.view.View
import java.lang.reflect.Method
import net.gardaro.samfpagomovil.databinding.DialogFiltroNotificacionesBinding
import net.gardaro.samfpagomovil.databinding.FragmentCentroNotificacionesBinding
import net.gardaro.samfpagomovil.databinding.FragmentCodigoQrPersonalBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarTalneTorBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarTalneTorMonedaExtranjeraBinding
import net.gardaro.samfpagomovil.databinding.FragmentCrearTortaLixBinding
import net.gardaro.samfpagomovil.databinding.FragmentExchangeCompraVentaAutoFirstBinding
import net.gardaro.samfpagomovil.databinding.FragmentExchangeCompraVentaAutoSecondBinding
import net.gardaro.samfpagomovil.databinding.FragmentExchangeOrdenesDeCompraBinding
import net.gardaro.samfpagomovil.databinding.FragmentExchangeVentaBinding
import net.gardaro.samfpagomovil.databinding.FragmentTalneTorBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagosFrecuentesBinding
import net.gardaro.samfpagomovil.databinding.FragmentQrScanBinding
import net.gardaro.samfpagomovil.databinding.FragmentReciboTalneTorBinding
import net.gardaro.samfpagomovil.databinding.FragmentVerNotificacionBinding

/** Creates a view binding for a view by calling the given static binding method through reflection. */
class BindingInflater(private val kind: Int, private val inflateMethod: Method) : Function1<Any?, Any?> {
    /**
     * Always returns a non-null value, because a null from the method fails the cast in whichever
     * branch runs.
     */
    override fun invoke(p1: Any?): Any {
        // A null or non-View argument fails this cast before the method is called.
        val view = p1 as View
        // Passing null as the receiver works only because inflateMethod must be static; an
        // exception thrown inside it reaches the caller wrapped in InvocationTargetException.
        return when (kind) {
            // The cast checks that the method's result matches the binding for this kind. Kinds 0
            // to 13 map in the order listed here. Any other kind must produce
            // FragmentReciboTalneTorBinding, so a mismatched method and kind fails with
            // ClassCastException.
            0 -> inflateMethod.invoke(null, view) as FragmentExchangeCompraVentaAutoFirstBinding
            1 -> inflateMethod.invoke(null, view) as FragmentExchangeCompraVentaAutoSecondBinding
            2 -> inflateMethod.invoke(null, view) as FragmentExchangeOrdenesDeCompraBinding
            3 -> inflateMethod.invoke(null, view) as FragmentExchangeVentaBinding
            4 -> inflateMethod.invoke(null, view) as DialogFiltroNotificacionesBinding
            5 -> inflateMethod.invoke(null, view) as FragmentCentroNotificacionesBinding
            6 -> inflateMethod.invoke(null, view) as FragmentVerNotificacionBinding
            // For example, kind 7 with a method that returns FragmentCodigoQrPersonalBinding
            // passes, while the same method under kind 8 throws.
            7 -> inflateMethod.invoke(null, view) as FragmentCodigoQrPersonalBinding
            8 -> inflateMethod.invoke(null, view) as FragmentConfirmarTalneTorBinding
            9 -> inflateMethod.invoke(null, view) as FragmentConfirmarTalneTorMonedaExtranjeraBinding
            10 -> inflateMethod.invoke(null, view) as FragmentCrearTortaLixBinding
            11 -> inflateMethod.invoke(null, view) as FragmentTalneTorBinding
            12 -> inflateMethod.invoke(null, view) as FragmentPagosFrecuentesBinding
            13 -> inflateMethod.invoke(null, view) as FragmentQrScanBinding
            else -> inflateMethod.invoke(null, view) as FragmentReciboTalneTorBinding
        }
    }
}
