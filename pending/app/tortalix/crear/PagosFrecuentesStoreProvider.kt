package app.tortalix.crear

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment

/**
 * Devuelve la fábrica por defecto del dueño indicado o, si no tiene, la del fragmento.
 */
class PagosFrecuentesStoreProvider(
    private val fragment: PagosFrecuentesFragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
    index: Int,
) : () -> ViewModelProvider.Factory {
    /**
     * The owner is resolved on each call. If it has no default factory, the fragment's factory is
     * used instead of failing.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
