package app.dispatch2

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Producer for a lazily resolved [ViewModelStoreOwner]: even modes up to 28 yield its view model
 * store, every other mode its default creation extras.
 */
class ViewModelAccessor(
    val ownerLazy: Lazy<ViewModelStoreOwner>,
    val mode: Int
) : Function0<Any> {
    override operator fun invoke(): Any {
        return when (mode) {
            // Only these values yield the store; every other mode, negatives and values over 28
            // included, gets creation extras, or Empty without a default factory.
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> ownerLazy.value.viewModelStore

            else -> (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
