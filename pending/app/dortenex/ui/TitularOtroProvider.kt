/*
 * Returns, by the mode fixed at construction, the result of i(), f() or e() on fragment.V(), or
 * the fragment itself for any other mode.
 */
package app.dortenex.ui

import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment

class TitularOtroProvider(
    private val fragment: PagoTarjetaTitularOtroFragment,
    private val modo: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (modo) {
            0 -> fragment.V().i()
            1 -> fragment.V().f()
            2 -> fragment.V().e()
            else -> fragment
        }
    }
}
