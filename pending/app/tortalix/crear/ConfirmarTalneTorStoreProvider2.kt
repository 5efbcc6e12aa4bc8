/*
 * Supplies the ViewModelProvider.Factory for a view model owner that is resolved lazily. Forcing
 * viewModelLazy gives the ViewModelStoreOwner. That owner's default factory is used when it has
 * one, and the fragment's factory otherwise.
 */
package app.tortalix.crear

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment

public class ConfirmarTalneTorStoreProvider2(
  public val fragment: ConfirmarTalneTorMonedaExtranjeraFragment,
  public val viewModelLazy: Lazy<*>,
  public val kind: Int,
) : () -> ViewModelProvider.Factory {
  public override fun invoke(): ViewModelProvider.Factory {
    when (kind) {
      0 -> {
        // Reading value forces the lazy. The cast throws ClassCastException if the lazy produced
        // anything that is not a ViewModelStoreOwner.
        val owner = viewModelLazy.value as ViewModelStoreOwner
        // Prefer the owner's own factory, falling back to the fragment's
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
      }
      else -> {
        val owner = viewModelLazy.value as ViewModelStoreOwner
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
      }
    }
  }
}
