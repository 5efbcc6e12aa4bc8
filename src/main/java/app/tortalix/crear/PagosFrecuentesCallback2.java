/*
 * Kotlin Function0 that, when invoked, asks the fragment's PagosFrecuentesViewModel about frequent
 * payments for the current user and returns Unit. Selector 0 lists them. Any other selector
 * updates them and also sends the list the TalneTorViewModel holds. Both calls pass false as the
 * last argument.
 */
package app.tortalix.crear;

import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;

public final class PagosFrecuentesCallback2 implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    // Chooses which list request this callback runs
    public final int selector;

    public final PagosFrecuentesFragment fragment;

    /**
     * The fragment comes before the selector here, while the fields are assigned selector first.
     */
    public PagosFrecuentesCallback2(PagosFrecuentesFragment pagosFrecuentesFragment, int selector) {
        this.selector = selector;
        this.fragment = pagosFrecuentesFragment;
    }

    @Override
    public final kotlin.Unit invoke() {
        int selector = this.selector;
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        PagosFrecuentesFragment pagosFrecuentesFragment = this.fragment;
        switch (selector) {
            case 0:
                // The user is read from the TalneTorViewModel when invoke runs, not when the
                // callback is built.
                pagosFrecuentesFragment.getPagosFrecuentesViewModel().listarPagosFrecuentes(pagosFrecuentesFragment.getTalneTorViewModel().getUsuario(), false);
                return result;
            default:
                pagosFrecuentesFragment.getPagosFrecuentesViewModel().actualizarPagosFrecuentes(pagosFrecuentesFragment.getTalneTorViewModel().getUsuario(), pagosFrecuentesFragment.getTalneTorViewModel().getPagosFrecuentes(), false);
                return result;
        }
    }
}
