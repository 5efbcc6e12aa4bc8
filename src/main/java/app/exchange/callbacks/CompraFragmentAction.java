/*
 * Wraps a fragment and an action id as a no-argument Kotlin function, so the pair can be handed to
 * code that expects such a callback. The result type depends on the branch: id 0 returns an
 * Exchange.Tipo and the request branch returns Unit, so callers of id 0 must cast the returned
 * Object.
 */
package app.exchange.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment;

/**
 * Action 0 resolves the exchange type; any other id sends the purchase request.
 */
public final class CompraFragmentAction implements Function0 {
    public final int actionId;
    public final ExchangeCompraFragment fragment;

    /**
     * The argument order differs from the field order: the fragment comes first, then the id.
     */
    public CompraFragmentAction(ExchangeCompraFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int actionId = this.actionId;
        ExchangeCompraFragment exchangeCompraFragment = this.fragment;
        switch (actionId) {
            case 0:
                {
                    // Recomputed on each call from the current purchase-order state of the
                    // currency view model, so the result follows changes made after construction.
                    return exchangeCompraFragment.getMonedaViewModel().getOrdenDeCompra() != null ? Exchange.Tipo.ORDEN_DE_COMPRA : Exchange.Tipo.COMPRA;
                }
            default:
                {
                    // Passes the session data from the banking view model, the currently selected
                    // currency and the fixed string "CDIV".
                    exchangeCompraFragment.getExchangeViewModel().enviarSolicitud(exchangeCompraFragment.getBancaMovilViewModel().sesionDatos(), exchangeCompraFragment.getMonedaViewModel().getMoneda(), "CDIV");
                    return Unit.INSTANCE;
                }
        }
    }
}
