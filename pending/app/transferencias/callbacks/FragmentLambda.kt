/*
 * Maps an integer kind to one of three calls on the fragment's V(); kinds outside 0 to 5 return
 * the fragment itself.
 */
package app.transferencias.callbacks

import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment

class FragmentLambda(val fragment: TransferenciaInmediataTercerosOtroFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.V().i()
        1 -> fragment.V().f()
        2 -> fragment.V().e()
        // Kinds 3 to 5 repeat 0 to 2.
        3 -> fragment.V().i()
        4 -> fragment.V().f()
        5 -> fragment.V().e()
        else -> fragment
    }
}
