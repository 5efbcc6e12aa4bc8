/*
 * Supplies the ViewModelProvider.Factory for a ViewModel lookup. It uses the lazily obtained
 * owner's default factory when that owner offers one, and otherwise the fragment's own default
 * factory.
 */
package app.dortenex.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaPrepagadaTitularMismoFragment

class PagoTarjetaTitularMismoStoreProvider(
    private val fragment: PagoTarjetaPrepagadaTitularMismoFragment,
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val caseIndex: Int
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return when (caseIndex) {
            // Reading lazyOwner.value creates the owner on first use. An owner that is not a
            // HasDefaultViewModelProviderFactory falls back to the fragment's factory.
            0 -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            else -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }
    }
}
