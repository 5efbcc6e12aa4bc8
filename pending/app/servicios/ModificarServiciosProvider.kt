/*
 * Supplies a value chosen by kind: the hosting activity's view model store for 0, its default
 * creation extras for 1, its default factory for 2, and the fragment itself for any other kind.
 */
package app.servicios

import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment

class ModificarServiciosProvider(
    val fragment: ModificarServiciosFragment,
    val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
