/*
 * Supplies, as a no-argument function, either the ViewModelStore or the default CreationExtras of
 * a lazily obtained owner, chosen by kind. Even kinds 0 through 28 return the store. Odd kinds 1
 * through 27, and every other value, return the extras, falling back to CreationExtras.Empty when
 * the owner has no default factory.
 */
package app.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * lazy is read on every invoke, so the owner is created on the first call and reused afterwards.
 * Its value must be a ViewModelStoreOwner, or the cast throws.
 */
internal class ViewModelOwnerAccessor(
    private val lazy: Lazy<*>,
    private val kind: Int,
) : () -> Any? {

    /**
     * Only the parity matters in the listed branches. For example, kind 6 returns the store, kind
     * 7 returns the extras, and kind 29 or -1 falls to else and returns the extras.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        // The as? check means an owner without a default factory yields CreationExtras.Empty
        // instead of null, so callers always get a non-null extras object.
        1 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        // This repeats kind 0 exactly, and each later even kind does the same.
        2 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        // This is identical to kind 1, as is each later odd kind.
        3 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        4 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        5 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        6 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        7 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        8 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        9 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        10 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        11 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        12 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        13 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        // Kinds 14 through 27 continue the same alternation with no variation.
        14 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        15 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        16 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        17 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        18 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        19 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        20 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        21 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        22 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        23 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        24 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        25 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        26 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        27 -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
        // This is the last store branch. Any kind above 28 or below 0 goes to else and gets the
        // extras.
        28 -> (lazy.value as ViewModelStoreOwner).viewModelStore
        else -> (lazy.value as ViewModelStoreOwner).let {
            (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        }
    }
}
