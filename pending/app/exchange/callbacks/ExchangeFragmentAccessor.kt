/*
 * Supplies on demand the host activity's view-model store (kind 0), default creation extras (1) or
 * default factory (2), or the fragment itself for any other kind; kinds 0 to 2 need an attached
 * fragment.
 */
package app.exchange.callbacks

import kotlin.jvm.internal.Lambda
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment

class ExchangeFragmentAccessor(private val fragment: ExchangeCompraVentaAutoFirstFragment, private val kind:Int) : Lambda<Any>(
    0
), Function0<Any?> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
