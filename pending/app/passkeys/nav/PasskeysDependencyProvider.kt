package app.passkeys.nav

import net.gardaro.samfpagomovil.main.passkeys.view.AdministrarPasskeysFragment

/**
 * Entrega las dependencias de ViewModel tomadas de la actividad del
 * fragmento; [index] elige cuál.
 */
class PasskeysDependencyProvider(
    val fragment: AdministrarPasskeysFragment,
    val index: Int
) : () -> Any? {
    /**
     * Indices 0 to 2 take the activity's store, factory and extras, so the ViewModel is shared
     * with the activity. requireActivity throws if the fragment is detached. Any other index
     * returns the fragment.
     */
    override fun invoke(): Any? {
        when (index) {
        0 -> return fragment.requireActivity().viewModelStore
        1 -> return fragment.requireActivity().defaultViewModelProviderFactory
        2 -> return fragment.requireActivity().defaultViewModelCreationExtras
        else -> return fragment
    } }
}
