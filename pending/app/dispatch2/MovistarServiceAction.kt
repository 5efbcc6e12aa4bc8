package app.dispatch2

import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment

/** Supplies the host activity's view-model store, creation extras or factory, or the fragment itself. */
class MovistarServiceAction(
    val fragment: PagoServicioMovistarFragment,
    val kind: Int
) : () -> Any? {
    /**
     * Kinds 0 to 2 read from the host activity, which requireActivity needs to be attached; any
     * other kind returns the fragment.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
