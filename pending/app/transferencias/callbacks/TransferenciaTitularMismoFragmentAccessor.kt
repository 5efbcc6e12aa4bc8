/*
 * Packs a TransferenciaTitularMismoFragment and a selector into a function: 0 and 1 call i or f on
 * V(), and every other value, 2 included, calls e.
 */
package app.transferencias.callbacks

import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTitularMismoFragment

class TransferenciaTitularMismoFragmentAccessor(
    val fragment: TransferenciaTitularMismoFragment,
    val selector: Int
) : () -> Any? {
    override fun invoke() = when (selector) {
        0 -> fragment.V().i()
        1 -> fragment.V().f()
        else -> fragment.V().e()
    }
}
