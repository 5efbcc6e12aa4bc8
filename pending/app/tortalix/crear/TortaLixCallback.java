package app.tortalix.crear;

import net.gardaro.samfpagomovil.comun.model.Autorizacion$Ninguna;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;

/**
 * Selector 0 casts to CrearTortaLixFragment and creates the stored payment. Any other value
 * casts to PagosFrecuentesFragment and deletes it. A mismatched fragment throws
 * ClassCastException.
 */
public final class TortaLixCallback implements p5.a_2 {

    // Chooses whether the payment is created or deleted
    public final int selector;

    public final u0.x_2 fragment;

    public final TortaLix tortaLix;

    public TortaLixCallback(u0.x_2 fragment, TortaLix tortaLix, int selector) {
        this.selector = selector;
        this.fragment = fragment;
        this.tortaLix = tortaLix;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        c5.x_2 result = c5.x_2.a;
        // Both branches pass false and Autorizacion$Ninguna.INSTANCE, and read the session only
        // when invoked. tortaLix is passed on unchecked.
        TortaLix tortaLix = this.tortaLix;
        u0.x_2 fragment = this.fragment;
        switch (selector) {
            case 0:
                CrearTortaLixFragment crearTortaLixFragment = (CrearTortaLixFragment) fragment;
                v5.i[] delegatedProperties = CrearTortaLixFragment.delegatedProperties;
                crearTortaLixFragment.getViewModel().crearTortaLix(crearTortaLixFragment.getSesionViewModel().getSesion(), tortaLix, false, Autorizacion$Ninguna.INSTANCE);
                return result;
            default:
                PagosFrecuentesFragment pagosFrecuentesFragment = (PagosFrecuentesFragment) fragment;
                v5.i[] delegatedProperties2 = PagosFrecuentesFragment.delegatedProperties;
                pagosFrecuentesFragment.getViewModel().eliminarTortaLix(pagosFrecuentesFragment.getSesionViewModel().getSesion(), tortaLix, false, Autorizacion$Ninguna.INSTANCE);
                return result;
        }
    }
}
