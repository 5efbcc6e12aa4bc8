package app.tortalix.crear;

import net.gardaro.samfpagomovil.comun.model.Autorizacion;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;

/**
 * Selector 0 casts to CrearTortaLixFragment and creates the stored payment. Any other value
 * casts to PagosFrecuentesFragment and deletes it. A mismatched fragment throws
 * ClassCastException.
 */
public final class TortaLixCallback implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    // Chooses whether the payment is created or deleted
    public final int selector;

    public final androidx.fragment.app.Fragment fragment;

    public final TortaLix tortaLix;

    public TortaLixCallback(androidx.fragment.app.Fragment fragment, TortaLix tortaLix, int selector) {
        this.selector = selector;
        this.fragment = fragment;
        this.tortaLix = tortaLix;
    }

    @Override
    public final kotlin.Unit invoke() {
        int selector = this.selector;
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        // Both branches pass false and Autorizacion$Ninguna.INSTANCE, and read the session only
        // when invoked. tortaLix is passed on unchecked.
        TortaLix tortaLix = this.tortaLix;
        androidx.fragment.app.Fragment fragment = this.fragment;
        switch (selector) {
            case 0:
                CrearTortaLixFragment crearTortaLixFragment = (CrearTortaLixFragment) fragment;
                crearTortaLixFragment.getPagosFrecuentesViewModel().crearTortaLix(crearTortaLixFragment.getTalneTorViewModel().getUsuario(), tortaLix, false, Autorizacion.Ninguna.INSTANCE);
                return result;
            default:
                PagosFrecuentesFragment pagosFrecuentesFragment = (PagosFrecuentesFragment) fragment;
                pagosFrecuentesFragment.getPagosFrecuentesViewModel().eliminarTortaLix(pagosFrecuentesFragment.getTalneTorViewModel().getUsuario(), tortaLix, false, Autorizacion.Ninguna.INSTANCE);
                return result;
        }
    }
}
