/*
 * Returns, by kind, one of three calls on the object from fragment.V() for kinds 0, 1 and 2, or
 * returns the fragment itself for any other kind.
 */
package app.dortenex.ui

import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment

class PagoTarjetaTercerosMismoSupplier constructor(val fragment: PagoTarjetaTercerosMismoFragment, val kind: Int): Function0<Any> {
    override operator fun invoke() = when (kind) {
        0 -> fragment.V().i()
        1 -> fragment.V().f()
        2 -> fragment.V().e()
        else -> fragment
    }
}
