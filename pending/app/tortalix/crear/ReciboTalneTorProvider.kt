package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.ReciboTalneTorFragment

/**
 * Proveedor del almacén, extras y fábrica de ViewModel de la actividad, o del propio fragmento.
 */
class ReciboTalneTorProvider(
    private val fragment: ReciboTalneTorFragment,
    private val index: Int,
) : () -> Any? {
    /**
     * Indices 0 to 2 use the activity's view model store, creation extras and factory. Any other
     * index returns the fragment itself.
     */
    override fun invoke(): Any? =
        when {
            index == 0 -> fragment.requireActivity().viewModelStore
            index == 1 -> fragment.requireActivity().defaultViewModelCreationExtras
            index == 2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
}
