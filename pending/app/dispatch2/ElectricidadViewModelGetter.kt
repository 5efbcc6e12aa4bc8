package app.dispatch2

import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioElectricidadFragment

/** Lazy producers backed by the hosting activity; the last selector returns the fragment itself. */
internal class ElectricidadViewModelGetter(
    private val fragment: PagoServicioElectricidadFragment, private val selector: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // Selectors 0 to 2 read from V(). Any other value, including negatives, returns the
        // fragment itself.
        return when (selector) {
            0 -> fragment.V().i()
            1 -> fragment.V().f()
            2 -> fragment.V().e()
            else -> fragment
        }
    }
}
