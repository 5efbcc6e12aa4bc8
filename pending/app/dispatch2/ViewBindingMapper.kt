/*
 * Binds an inflated view to one of thirty generated view-binding types by calling a reflected
 * static bind method and checking its result against the type chosen by a fixed index. Both the
 * index and the Method are fixed at construction, and invoke is the only entry point, so each
 * instance always performs the same reflective call and the same cast. Indices 0 to 28 each select
 * one binding class, and any other index falls through to FragmentConfirmarTransferenciaBinding.
 * The result is returned as Any, so the caller decides what to do with the typed binding.
 */
package app.dispatch2

import android.view.View
import net.gardaro.samfpagomovil.databinding.DetalleProductoSaldosBinding
import net.gardaro.samfpagomovil.databinding.FragmentAdministrarPasskeysBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarPagoServicioBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarPagoTarjetaBinding
import net.gardaro.samfpagomovil.databinding.FragmentConfirmarTransferenciaBinding
import net.gardaro.samfpagomovil.databinding.FragmentCuentasProductosBinding
import net.gardaro.samfpagomovil.databinding.FragmentDetallePasskeyBinding
import net.gardaro.samfpagomovil.databinding.FragmentDetalleProductoBinding
import net.gardaro.samfpagomovil.databinding.FragmentModificarServiciosBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioCantvBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioDigitelBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioElectricidadBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioInterBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioMovilnetBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioMovistarBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioNetunoBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioSarenBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioSimpleTvBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoTarjetaPrepagadaTitularMismoBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoTarjetaTercerosMismoBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoTarjetaTercerosOtroBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoTarjetaTitularMismoBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoTarjetaTitularOtroBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyCrearNoExistenteBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyLlaveCreadaBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyOnboardingFirstBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyOnboardingSecondBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyUltimoRechazoBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyValidarCanceladaBinding
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyValidarFirstBinding
import java.lang.reflect.Method

// Binds a view through the static bind method of the binding type selected by index.
class ViewBindingMapper(val index: Int, val bindMethod: Method) : Function1<View,Any> {

    /**
     * Wraps the view in a one-element argument array, invokes bindMethod with no receiver, and
     * casts the returned object to the binding class for the current index. A mismatch between the
     * method's actual return type and the index raises a ClassCastException here rather than later
     * in the caller.
     */
    override fun invoke(view: View): Any {
            // The array is spread into Method.invoke, so the reflected method must take exactly
            // one parameter that accepts a View; any other parameter list makes Method.invoke
            // throw IllegalArgumentException.
            val viewArgs = arrayOf<Any?>(view)
            // Every branch makes the identical call with identical arguments, so the returned
            // object does not depend on index; the index only decides which type the result is
            // checked against. For example, index 5 accepts only a
            // FragmentPagoServicioMovilnetBinding, and any other binding type throws.
            val result =         when (index) {
                0 -> {
                    // Passing null as the receiver works only when bindMethod is static; for an
                    // instance method, Method.invoke throws NullPointerException. Any exception
                    // thrown inside the bind method itself reaches the caller wrapped in
                    // InvocationTargetException.
                    bindMethod.invoke(null, *viewArgs) as FragmentConfirmarPagoServicioBinding
                }
                1 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioCantvBinding
                }
                2 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioDigitelBinding
                }
                3 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioElectricidadBinding
                }
                4 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioInterBinding
                }
                5 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioMovilnetBinding
                }
                6 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioMovistarBinding
                }
                7 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioNetunoBinding
                }
                8 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioSarenBinding
                }
                9 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoServicioSimpleTvBinding
                }
                10 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentConfirmarPagoTarjetaBinding
                }
                11 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoTarjetaPrepagadaTitularMismoBinding
                }
                12 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoTarjetaTercerosMismoBinding
                }
                13 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoTarjetaTercerosOtroBinding
                }
                14 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoTarjetaTitularMismoBinding
                }
                15 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPagoTarjetaTitularOtroBinding
                }
                16 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentAdministrarPasskeysBinding
                }
                17 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentDetallePasskeyBinding
                }
                18 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyCrearNoExistenteBinding
                }
                19 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyLlaveCreadaBinding
                }
                20 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyOnboardingFirstBinding
                }
                21 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyOnboardingSecondBinding
                }
                22 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyUltimoRechazoBinding
                }
                23 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyValidarCanceladaBinding
                }
                24 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentPasskeyValidarFirstBinding
                }
                25 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentCuentasProductosBinding
                }
                26 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentDetalleProductoBinding
                }
                27 -> {
                    bindMethod.invoke(null, *viewArgs) as DetalleProductoSaldosBinding
                }
                28 -> {
                    bindMethod.invoke(null, *viewArgs) as FragmentModificarServiciosBinding
                }
                else -> {
                    // Reached for every index outside 0 to 28, negatives included, so a wrong
                    // index does not fail on its own; it fails only when the returned object is
                    // not a FragmentConfirmarTransferenciaBinding.
                    bindMethod.invoke(null, *viewArgs) as FragmentConfirmarTransferenciaBinding
                }
            }
            // The checked cast above does not survive the return type Any, so callers must cast
            // again to reach the binding's view fields.
            return result
    }

}
