/*
 * Supplies, per apiLevel, the create-passkey fragment owner's view model store (0), default
 * provider factory (1) or default creation extras (2); any other level yields the fragment.
 */
package app.passkeys.nav

import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyCrearNoExistenteFragment

internal class PasskeyCrearProvider(
    private val fragment: PasskeyCrearNoExistenteFragment,
    private val apiLevel: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (apiLevel) {
            0 -> this.fragment.viewModelStoreOwner().viewModelStore
            1 -> this.fragment.viewModelStoreOwner().defaultViewModelProviderFactory
            2 -> this.fragment.viewModelStoreOwner().defaultViewModelCreationExtras
            else -> this.fragment
        }
    }
}
