/*
 * One focus listener class serves nine fragment types, and its kind number chooses which type the
 * owner is cast to. When a view gains focus, the matching branch takes that fragment's main
 * activity and passes it to AppUtils.hideKeyboard. Losing focus triggers nothing further. The
 * branches differ only in the cast and in which static property array they read. The kind and
 * owner pair is fixed in the constructor and never changes.
 */
package app.exchange.callbacks;

import android.app.Activity;
import android.view.View;
import fragment.FragmentViewModelOwner;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoSecondFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeVentaFragment;
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.CrearTortaLixFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.TalneTorFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;
import reflect.KProperty;
import app.dialog.AppUtils;

/**
 * Hides the keyboard when a field of the selected fragment gains focus.
 */
public final class FragmentFocusListener implements View.OnFocusChangeListener {
    /**
     * Selects the branch: 0 through 7 name specific fragment types, and any other value, negatives
     * included, falls to the default branch.
     */
    public final int kind;
    /**
     * Must be an instance of the fragment type that matches kind; otherwise the cast in
     * onFocusChange throws ClassCastException at the first focus event.
     */
    public final FragmentViewModelOwner fragment;

    /**
     * Stores both values without checking them, so a mismatch only shows up when focus first
     * changes.
     */
    public FragmentFocusListener(int kind, FragmentViewModelOwner fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int kind = this.kind;
        FragmentViewModelOwner owner = this.fragment;
        switch (kind) {
            case 0:
                {
                    // The cast runs before the focus check, so a wrong owner type fails even when
                    // focus is being lost.
                    ExchangeCompraVentaAutoFirstFragment fragment = (ExchangeCompraVentaAutoFirstFragment) owner;
                    KProperty[] properties = ExchangeCompraVentaAutoFirstFragment.PROPERTIES;
                    // Only a gain of focus reaches the keyboard call.
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 1:
                {
                    ExchangeCompraVentaAutoSecondFragment fragment = (ExchangeCompraVentaAutoSecondFragment) owner;
                    KProperty[] properties = ExchangeCompraVentaAutoSecondFragment.PROPERTIES;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 2:
                {
                    ExchangeOrdenesDeCompraFragment fragment = (ExchangeOrdenesDeCompraFragment) owner;
                    KProperty[] properties = ExchangeOrdenesDeCompraFragment.propertyDelegates;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 3:
                {
                    ExchangeVentaFragment fragment = (ExchangeVentaFragment) owner;
                    KProperty[] properties = ExchangeVentaFragment.propertyDelegates;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 4:
                {
                    CentroNotificacionesFragment fragment = (CentroNotificacionesFragment) owner;
                    KProperty[] properties = CentroNotificacionesFragment.delegatedProperties;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 5:
                {
                    ConfirmarTalneTorFragment fragment = (ConfirmarTalneTorFragment) owner;
                    KProperty[] properties = ConfirmarTalneTorFragment.properties;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 6:
                {
                    CrearTortaLixFragment fragment = (CrearTortaLixFragment) owner;
                    KProperty[] properties = CrearTortaLixFragment.properties;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            case 7:
                {
                    TalneTorFragment fragment = (TalneTorFragment) owner;
                    KProperty[] properties = TalneTorFragment.delegatedProperties;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
            // Catches every kind outside 0 to 7, so any unexpected value is handled as if the
            // owner were a PagosFrecuentesFragment.
            default:
                {
                    PagosFrecuentesFragment fragment = (PagosFrecuentesFragment) owner;
                    KProperty[] properties = PagosFrecuentesFragment.properties;
                    if (hasFocus) {
                        AppUtils appUtils = AppUtils.INSTANCE;
                        AppUtils.hideKeyboard((Activity) fragment.getMainActivity());
                    }
                    return;
                }
        }
    }
}
