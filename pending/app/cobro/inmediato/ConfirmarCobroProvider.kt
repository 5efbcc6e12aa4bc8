/*
 * Chooses by caseIndex for ConfirmarCobroFragment: 0 gives the activity's ViewModelStore, 1 its
 * default creation extras, 2 its default factory, and any other index the fragment.
 * requireActivity throws if the fragment is detached.
 */
package app.cobro.inmediato

import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment

class ConfirmarCobroProvider(
        val fragment: ConfirmarCobroFragment,
        val caseIndex: Int ) : () -> Any? {
    override fun invoke(): Any? =
        when (caseIndex) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
}
