package app.dispatch2

import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSarenFragment

/**
 * Supplies, depending on [kind], a value taken from the fragment's host or the fragment itself.
 */
class SarenFragmentProvider(
    val fragment: PagoServicioSarenFragment,
    val kind: Int
) : () -> Any? {

    /**
     * Kinds 0, 1 and 2 each return a different value reached through V(). Any other kind returns
     * the fragment itself.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.V().i()
            1 -> fragment.V().f()
            2 -> fragment.V().e()
            else -> fragment
        }
    }
}
