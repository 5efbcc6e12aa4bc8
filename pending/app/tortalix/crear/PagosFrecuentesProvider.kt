/*
 * Returns, by index, the host activity's ViewModel store (0 and 3), default creation extras (1 and
 * 4) or default factory (2 and 5), and the fragment itself for 6 or any other index.
 */
package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment

/**
 * Proveedor del almacén, extras y fábrica de ViewModel de la actividad, o del propio fragmento.
 */
class PagosFrecuentesProvider(
    private val fragment: PagosFrecuentesFragment,
    private val index: Int,
) : Function0<Any?> {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so indices 0
     * to 5 may only be invoked while it is attached.
     */
    override fun invoke(): Any? =
        when {
            index == 0 -> fragment.requireActivity().viewModelStore
            index == 1 -> fragment.requireActivity().defaultViewModelCreationExtras
            index == 2 -> fragment.requireActivity().defaultViewModelProviderFactory
            index == 3 -> fragment.requireActivity().viewModelStore
            index == 4 -> fragment.requireActivity().defaultViewModelCreationExtras
            index == 5 -> fragment.requireActivity().defaultViewModelProviderFactory
            // Index 6 and the else branch return the same fragment.
            index == 6 -> fragment
            else -> fragment
        }
}
