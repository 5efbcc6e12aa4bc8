/*
 * Acts as a page-change callback in one of two modes, set by the constructor. Mode 1, from the
 * no-argument constructor, holds an ArrayList of OnPageChangeCallback objects and passes each
 * event to them in order. Mode 0 holds a CuentasProductosFragment and turns scroll-state and
 * selection events into updates on that fragment's bank view model. callbacks is typed Object and
 * cast according to mode, so the two fields must agree.
 */
package app.navigation2;

import logging.LogTag;
import pager.OnPageChangeCallback;

import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public final class PageChangeDispatcher extends OnPageChangeCallback {

    /**
     * 0 means callbacks is a CuentasProductosFragment, 1 means an ArrayList of
     * OnPageChangeCallback.
     */
    public final int mode;
    public final Object callbacks;

    public PageChangeDispatcher() {
        super();
        this.mode = 1;
        this.callbacks = new ArrayList(3);
    }

    public PageChangeDispatcher(CuentasProductosFragment cuentasProductosFragment) {
        super();
        this.mode = 0;
        this.callbacks = cuentasProductosFragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        final int mode = this.mode;
        final Object callbacks = this.callbacks;
        // Any mode other than 0 falls to default and is handled as the list mode.
        switch (mode) {
            default: {
                try {
                    for (final OnPageChangeCallback onPageChangeCallback : (ArrayList<OnPageChangeCallback>) callbacks) {
                        onPageChangeCallback.onPageScrollStateChanged(state);
                    }
                }
                catch (final ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                return;
            }
            case 0: {
                final boolean defaultValue = false;
                final CuentasProductosFragment cuentasProductosFragment = (CuentasProductosFragment)callbacks;
                final LogTag companion = CuentasProductosFragment.companion;
                // idle ends up true only when state is neither 1 nor 2. For example, state 0 gives
                // true, and states 1 and 2 give false.
                boolean idle = defaultValue;
                if (state != 1) {
                    idle = defaultValue;
                    if (state != 2) {
                        idle = true;
                    }
                }
                // The view model's loadingState takes that flag, so it reads true only when the
                // state is outside 1 and 2.
                cuentasProductosFragment.getBancaViewModel().loadingState.setValue(idle);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Here list mode needs an explicit case 1, so an unknown mode does nothing, unlike the
        // other two methods, where default handles it.
        switch (this.mode) {
            case 1: {
                try {
                    for (final OnPageChangeCallback onPageChangeCallback : (ArrayList<OnPageChangeCallback>) this.callbacks) {
                        onPageChangeCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
                catch (final ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                break;
            }
            // In fragment mode, scroll offsets are ignored.
            case 0: {
                break;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        final int mode = this.mode;
        final Object callbacks = this.callbacks;
        switch (mode) {
            default: {
                try {
                    for (final OnPageChangeCallback onPageChangeCallback : (ArrayList<OnPageChangeCallback>) callbacks) {
                        onPageChangeCallback.onPageSelected(position);
                    }
                }
                catch (final ConcurrentModificationException ex) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", ex);
                }
                return;
            }
            case 0: {
                final CuentasProductosFragment cuentasProductosFragment = (CuentasProductosFragment)callbacks;
                final LogTag companion = CuentasProductosFragment.companion;
                // The selected page position is stored as the view model's
                // consolidatedCurrencyIndex.
                cuentasProductosFragment.getBancaViewModel().consolidatedCurrencyIndex.setValue(position);
            }
        }
    }
}
