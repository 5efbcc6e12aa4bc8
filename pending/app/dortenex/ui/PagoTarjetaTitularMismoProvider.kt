/*
 * Supplies, by caseIndex, the hosting activity's ViewModelStore (0), its default ViewModel factory
 * (1) or its default creation extras (2), and the fragment itself for any other index.
 */
package app.dortenex.ui

import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment

class PagoTarjetaTitularMismoProvider(
    val fragment: PagoTarjetaTitularMismoFragment,
    val caseIndex: Int
) : () -> Any? {
    override fun invoke(): Any? {
        val fragment = fragment
        return when (caseIndex) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelProviderFactory
            2 -> fragment.requireActivity().defaultViewModelCreationExtras
            else /* 3 */ -> fragment
        }
    }
}
