/*
 * Returns, by index, the host activity's ViewModel store (0 and 3), default creation extras (1 and
 * 4) or default factory (2 and 5), and for any other index the fragment itself.
 */
package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.QRScanFragment

/**
 * Proveedor del almacén, extras y fábrica de ViewModel de la actividad, o del propio fragmento.
 */
class QRScanProvider(
    private val fragment: QRScanFragment,
    private val index: Int,
) : () -> Any? {
    /**
     * Indices 0 to 5 call requireActivity, which throws IllegalStateException when the fragment is
     * detached.
     */
    override fun invoke(): Any? =
        when {
            index == 0 -> fragment.requireActivity().viewModelStore
            index == 1 -> fragment.requireActivity().defaultViewModelCreationExtras
            index == 2 -> fragment.requireActivity().defaultViewModelProviderFactory
            index == 3 -> fragment.requireActivity().viewModelStore
            index == 4 -> fragment.requireActivity().defaultViewModelCreationExtras
            index == 5 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
}
