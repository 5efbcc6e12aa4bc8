package app.exchange.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The owner is read only when invoked. An owner without a default factory yields
 * CreationExtras.Empty instead of null.
 */
class ViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>,

                             private val selection: Int) : () -> Any {
    // Even selections up to 28 supply the owner's store; all others its default creation extras.
    override fun invoke(): Any =
            when (selection) {
                0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> owner.value.viewModelStore
                else -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                        ?: CreationExtras.Empty
            }
}
