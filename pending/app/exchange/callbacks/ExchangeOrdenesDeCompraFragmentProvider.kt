/*
 * Lazily yields a view-model ingredient chosen by an index fixed at construction, so one lambda
 * class can serve several lookups.
 */
package app.exchange.callbacks

import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment

class ExchangeOrdenesDeCompraFragmentProvider(private val fragment: ExchangeOrdenesDeCompraFragment,

                                              private val selection: Int) : () -> Any {
    /**
     * Indices 0, 1 and 2 give the activity's store, creation extras and factory, and any other
     * index returns the fragment itself.
     */
    override fun invoke(): Any =
            when (selection) {
                0 -> fragment.requireActivity().viewModelStore
                1 -> fragment.requireActivity().defaultViewModelCreationExtras
                2 -> fragment.requireActivity().defaultViewModelProviderFactory
                else -> fragment
            }
}
