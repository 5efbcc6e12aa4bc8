/*
 * Builds a ViewModelProvider.Factory on demand. When invoked it reads the lazy owner and returns
 * that owner's default factory if it has one, and otherwise the fragment's default factory. Every
 * index takes the same lookup.
 */
package app.tortalix.crear

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment

/**
 * Supplies the owner's default factory, falling back to the fragment's when the owner has none.
 */
class ViewModelStoreProvider(
    private val fragment: CrearTortaLixFragment,
    private val viewModelLazy: Lazy<*>,
    private val index: Int
): () -> ViewModelProvider.Factory {
    /**
     * Each call reads viewModelLazy.value, so the lazy is initialized on the first call; a value
     * that is not a ViewModelStoreOwner makes the cast throw.
     */
    override fun invoke(): ViewModelProvider.Factory =
        when (index) {
            // The safe cast yields null for owners without a default factory, which sends the
            // lookup to the fragment's factory.
            0 -> ((viewModelLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            else -> ((viewModelLazy.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
        }
}
