/*
 * Hands out one object from the fragment's host activity, chosen by caseIndex: 0 and 3 give its
 * ViewModelStore, 1 and 4 its default creation extras, and 2 and 5 its default ViewModel factory.
 * Any other index returns the fragment itself.
 */
package app.cobro.inmediato

import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment

class CobroTercerosProvider(
        val fragment: CobroInmediatoTercerosFragment,
        val caseIndex: Int ) : () -> Any? {
    override fun invoke(): Any? =
        when (caseIndex) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
}
