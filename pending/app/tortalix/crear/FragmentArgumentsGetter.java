/*
 * Returns the arguments Bundle held in field u of one of four fragment types, chosen by selector,
 * when invoked through p5.a_2. Each branch casts the fragment and reads u. It returns u when it is
 * non-null and otherwise throws IllegalStateException, so a caller never receives a null Bundle.
 */
package app.tortalix.crear;

import android.os.Bundle;

import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.QRScanFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.ReciboTalneTorFragment;

// Supplies the arguments bundle of the selected fragment
public final class FragmentArgumentsGetter implements p5.a_2 {

    /**
     * Set once at construction and read only in invoke, so a selector that does not match the
     * fragment fails only when invoke runs.
     */
    public final int selector;

    /**
     * Typed as u0.x_2, but it must be an instance of the class the selector picks. The constructor
     * does not check this.
     */
    public final u0.x_2 fragment;

    public FragmentArgumentsGetter(int selector, u0.x_2 fragment) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        u0.x_2 fragment = this.fragment;
        // Selectors 0, 1 and 2 map to CrearTortaLixFragment, PagosFrecuentesFragment and
        // QRScanFragment. Any other value, negatives included, is cast to ReciboTalneTorFragment.
        // A mismatch throws ClassCastException.
        switch (selector) {
            case 0:
                CrearTortaLixFragment crearTortaLixFragment = (CrearTortaLixFragment) fragment;
                // u is read on each call, not cached, so a Bundle set after this object was built
                // is still returned.
                Bundle arguments = crearTortaLixFragment.u;
                if (arguments != null) {
                    return arguments;
                }
                // The message embeds the fragment's toString, so the log shows which instance
                // lacked its Bundle.
                throw new IllegalStateException("Fragment " + crearTortaLixFragment + " has null arguments");
            case 1:
                PagosFrecuentesFragment pagosFrecuentesFragment = (PagosFrecuentesFragment) fragment;
                Bundle arguments2 = pagosFrecuentesFragment.u;
                if (arguments2 != null) {
                    return arguments2;
                }
                throw new IllegalStateException("Fragment " + pagosFrecuentesFragment + " has null arguments");
            case 2:
                QRScanFragment qRScanFragment = (QRScanFragment) fragment;
                Bundle arguments3 = qRScanFragment.u;
                if (arguments3 != null) {
                    return arguments3;
                }
                throw new IllegalStateException("Fragment " + qRScanFragment + " has null arguments");
            default:
                ReciboTalneTorFragment reciboTalneTorFragment = (ReciboTalneTorFragment) fragment;
                Bundle arguments4 = reciboTalneTorFragment.u;
                if (arguments4 != null) {
                    return arguments4;
                }
                throw new IllegalStateException("Fragment " + reciboTalneTorFragment + " has null arguments");
        }
    }
}
