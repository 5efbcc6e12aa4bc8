/*
 * Hands out ViewModel plumbing for ConfirmarTalneTorFragment, chosen by caseIndex. Indices 0–2,
 * and again 3–5, return the activity's ViewModelStore, default creation extras and default
 * factory, while 6 and above return the fragment itself. requireActivity throws if the fragment is
 * not attached.
 */
package app.tortalix.crear

import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment

class ConfirmarTalneTorProvider(
    private val fragment: ConfirmarTalneTorFragment,
    private val caseIndex: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (caseIndex) {
            0 -> return fragment.requireActivity().viewModelStore
            1 -> return fragment.requireActivity().defaultViewModelCreationExtras
            2 -> return fragment.requireActivity().defaultViewModelProviderFactory
            3 -> return fragment.requireActivity().viewModelStore
            4 -> return fragment.requireActivity().defaultViewModelCreationExtras
            5 -> return fragment.requireActivity().defaultViewModelProviderFactory
            6 -> return fragment
            else -> return fragment
        }
    }
}
