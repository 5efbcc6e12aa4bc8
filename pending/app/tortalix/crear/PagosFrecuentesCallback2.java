package app.tortalix.crear;

import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;

/**
 * Selector 0 lists the frequent payments. Any other value updates them and also passes the session
 * user. Both pass false and read the session when invoked, not when built.
 */
public final class PagosFrecuentesCallback2 implements p5.a_2 {

    // Chooses which list request this callback runs
    public final int selector;

    public final PagosFrecuentesFragment fragment;

    public PagosFrecuentesCallback2(PagosFrecuentesFragment pagosFrecuentesFragment, int selector) {
        this.selector = selector;
        this.fragment = pagosFrecuentesFragment;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        c5.x_2 result = c5.x_2.a;
        PagosFrecuentesFragment pagosFrecuentesFragment = this.fragment;
        switch (selector) {
            case 0:
                v5.i[] delegatedProperties = PagosFrecuentesFragment.delegatedProperties;
                pagosFrecuentesFragment.getViewModel().listarPagosFrecuentes(pagosFrecuentesFragment.getSesionViewModel().getSesion(), false);
                return result;
            default:
                v5.i[] delegatedProperties2 = PagosFrecuentesFragment.delegatedProperties;
                pagosFrecuentesFragment.getViewModel().actualizarPagosFrecuentes(pagosFrecuentesFragment.getSesionViewModel().getSesion(), pagosFrecuentesFragment.getSesionViewModel().usuario, false);
                return result;
        }
    }
}
