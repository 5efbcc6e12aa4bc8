/*
 * Resolves the ViewModel factory for ConfirmarTalneTorFragment. Reading viewModelLazy.value forces
 * the owner to be created. If that owner implements HasDefaultViewModelProviderFactory its factory
 * is used, and otherwise the fragment's own default factory is used. Both branches of caseIndex
 * compute the same result.
 */
package app.tortalix.crear

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment

class ConfirmarTalneTorStoreProvider(
    private val fragment: ConfirmarTalneTorFragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
    private val caseIndex: Int
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return when (caseIndex) {
            0 -> (viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory

            else -> (viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
        }
    }
}
