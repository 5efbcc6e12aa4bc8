/*
 * Returns the owner's ViewModel store for index 0, and its default creation extras for any other
 * index.
 */
package app.tortalix.crear

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Devuelve el almacén o los extras de creación del dueño indicado.
 */
class ViewModelStoreSupplier(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
    private val index: Int,
) : Function0<Any?> {
    /**
     * Each call reads viewModelLazy.value, so the owner is resolved on first use. An owner without
     * a default factory yields CreationExtras.Empty.
     */
    override fun invoke(): Any? =
        when {
            index == 0 -> viewModelLazy.value.viewModelStore
            else ->
                (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
        }
}
