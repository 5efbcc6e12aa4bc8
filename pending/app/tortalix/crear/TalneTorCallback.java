/*
 * Runs one of two fragment actions when invoked through p5.a_2 and returns c5.x_2.a in both cases.
 * Selector 0 clears the tooltip field of a TalneTorFragment. Any other selector first asks the
 * activity view model to refresh MULTI_MONEDA products. It then selects the product from the
 * fragment's args in the session view model, with true. Finally it queries that same product
 * together with the current session.
 */
package app.tortalix.crear;

import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel;
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.TalneTorFragment;

/**
 * Selector 0 expects a TalneTorFragment and any other value a
 * ConfirmarTalneTorMonedaExtranjeraFragment. A mismatched pair fails with ClassCastException only
 * when invoked.
 */
public final class TalneTorCallback implements p5.a_2 {

    // Chooses which fragment action this callback runs
    public final int selector;

    /**
     * Held as u0.x_2 and cast only inside invoke.
     */
    public final u0.x_2 fragment;

    public TalneTorCallback(int selector, u0.x_2 fragment) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        c5.x_2 result = c5.x_2.a;
        u0.x_2 fragment = this.fragment;
        switch (selector) {
            case 0:
                ((TalneTorFragment) fragment).tooltip = null;
                return result;
            default:
                ConfirmarTalneTorMonedaExtranjeraFragment confirmarTalneTorMonedaExtranjeraFragment = (ConfirmarTalneTorMonedaExtranjeraFragment) fragment;
                v5.i[] delegatedProperties = ConfirmarTalneTorMonedaExtranjeraFragment.delegatedProperties;
                ((BancaMovilActivityViewModel) confirmarTalneTorMonedaExtranjeraFragment.activityViewModel.getValue()).actualizarProductos(BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA);
                // The same getArgs().producto is passed here and in the query below, so both calls
                // refer to one product.
                confirmarTalneTorMonedaExtranjeraFragment.getSesionViewModel().seleccionarProducto(confirmarTalneTorMonedaExtranjeraFragment.getArgs().producto, true);
                // The session is read after seleccionarProducto has been called, not when the
                // callback was built.
                confirmarTalneTorMonedaExtranjeraFragment.getViewModel().consultarProducto(confirmarTalneTorMonedaExtranjeraFragment.getSesionViewModel().getSesion(), confirmarTalneTorMonedaExtranjeraFragment.getArgs().producto);
                return result;
        }
    }
}
