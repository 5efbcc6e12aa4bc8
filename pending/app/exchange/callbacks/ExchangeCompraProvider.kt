/*
 * Supplies a value on every call, picked by kind: kinds 0, 1 and 2 return fragment.V().i(), .f()
 * and .e(), and any other kind returns the fragment.
 */
package app.exchange.callbacks

import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment

class ExchangeCompraProvider(private val fragment: ExchangeCompraFragment, private val kind: Int) : () -> Any? {

    override fun invoke() : Any? {
        return when(kind) {
            0-> fragment.V().i()
            1-> fragment.V().f()
            2-> fragment.V().e()
            else-> fragment
        }
    }
}
