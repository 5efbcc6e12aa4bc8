package app.passkeys.nav

import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyOnboardingSecondFragment

// Supplies the activity's view model store, factory and creation extras, or the fragment itself.
class PasskeyOnboardingProvider(
    val fragment: PasskeyOnboardingSecondFragment,
    val caseIndex: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Indices 0, 1 and 2 return the activity's store, factory and extras, so view models are
        // shared at activity scope. Any other index returns the fragment.
        return when(caseIndex) {
            1 -> fragment.requireActivity().defaultViewModelProviderFactory
            2 -> fragment.requireActivity().defaultViewModelCreationExtras
            0 -> fragment.requireActivity().viewModelStore
            else -> fragment
        }
    }
}
