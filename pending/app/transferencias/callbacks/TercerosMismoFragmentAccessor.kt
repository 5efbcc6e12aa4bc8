/*
 * Packs a TransferenciaTercerosMismoFragment and a selector into a function: 0, 1 and 2 call i, f
 * or e on V(), and any other value returns the fragment itself.
 */
package app.transferencias.callbacks

import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment

class TercerosMismoFragmentAccessor(
    val fragment: TransferenciaTercerosMismoFragment,
    val selector: Int
) : () -> Any? {
    override fun invoke() = when (selector) {
        0 -> fragment.V().i()
        1 -> fragment.V().f()
        2 -> fragment.V().e()
        else -> fragment
    }
}
