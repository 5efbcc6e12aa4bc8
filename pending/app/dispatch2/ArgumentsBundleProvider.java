/*
 * Hands out, on demand, the Bundle that one screen was started with: a fragment's arguments, or,
 * for the two activity cases, the extras of the activity's intent. Construction only stores an
 * index and the screen object, and all the work happens in invoke(), which callers reach through
 * the Function0 interface. Each call reads the bundle afresh from the screen and keeps nothing, so
 * a later call sees whatever the screen holds at that time. The index and the object must agree,
 * because the object is cast to the index's class only inside invoke(). A mismatch therefore shows
 * up as ClassCastException on the first call, not when the provider is built.
 */
package app.dispatch2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlinePendienteFragment;
import net.gardaro.samfpagomovil.error.ErrorActivity;
import net.gardaro.samfpagomovil.main.MainActivity;
import net.gardaro.samfpagomovil.main.beneficiarios.view.AgregarBeneficiarioFragment;
import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment;
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ConfirmarExchangeFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoSecondFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeVentaFragment;
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment;
import net.gardaro.samfpagomovil.main.notificaciones.view.VerNotificacionFragment;
import net.gardaro.samfpagomovil.main.operaciones.view.ListaOperacionesFragment;
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboBanescoPagosFragment;
import net.gardaro.samfpagomovil.main.operaciones.view.ReciboOperacionFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment;
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment;
import net.gardaro.samfpagomovil.main.bribera.view.ConfirmarPagoServicioFragment;
import net.gardaro.samfpagomovil.main.dortenex.view.ConfirmarPagoTarjetaFragment;
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaPrepagadaTitularMismoFragment;
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment;
import net.gardaro.samfpagomovil.main.passkeys.view.DetallePasskeyFragment;
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarCanceladaFragment;
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyValidarFirstFragment;
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment;
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment;
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment;
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment;

/**
 * Supplies the arguments bundle of the captured fragment, or the intent extras of the
 * captured activity, depending on the index given at construction.
 */
public final class ArgumentsBundleProvider implements Function0<Object> {
    /**
     * Picks the branch in invoke(). Only 0 to 28 have their own branch; any other value, negative
     * or above 28, falls to the default branch and is read as a
     * ConfirmarTalneTorMonedaExtranjeraFragment.
     */
    public final int switchIndex;
    /**
     * The fragment or activity whose bundle is read. It is typed Object so one class can serve
     * every screen. The constructor does not check it; only invoke() casts it to the class tied to
     * switchIndex. A null value passes that cast and then fails with NullPointerException at the
     * getArguments() or getIntent() call.
     */
    public final Object noticia;

    /**
     * Stores both values as given, with no range or type check. Index 40 with any object is
     * accepted here and is only resolved later, by the default branch of invoke().
     */
    public ArgumentsBundleProvider(int i3, Object obj) {
        this.switchIndex = i3;
        this.noticia = obj;
    }

    /**
     * Every branch either returns a non-null Bundle or throws IllegalStateException, so the value
     * handed back is always a Bundle. The return type is Object only because Function0<Object>
     * fixes it.
     */
    @Override
    public final Object invoke() {
        Bundle arguments;
        // Indices 0 to 11, 13, 14 and 16 to 28 cast to fragment classes, and 12 and 15 cast to
        // activity classes. Renumbering a case changes which class the stored object must be.
        switch (this.switchIndex) {
            case 0:
                // Casting to the exact fragment class is what binds index 0 to this screen. The
                // result is kept as a plain Fragment because only getArguments() is needed.
                // Passing an object of an unrelated class with index 0 throws ClassCastException
                // here.
                Fragment fragment = (ConfirmarPagoServicioFragment) this.noticia;
                arguments = fragment.getArguments();
                // A fragment that was never given arguments through setArguments() returns null
                // here. The check turns that into an IllegalStateException whose message includes
                // the fragment's toString(), so callers never have to handle a null bundle. Every
                // fragment branch below repeats this same check.
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment + " has null arguments");
                }
                return arguments;
            case 1:
                Fragment fragment2 = (ConfirmarPagoTarjetaFragment) this.noticia;
                arguments = fragment2.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment2 + " has null arguments");
                }
                return arguments;
            case 2:
                Fragment fragment3 = (PagoTarjetaPrepagadaTitularMismoFragment) this.noticia;
                arguments = fragment3.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment3 + " has null arguments");
                }
                return arguments;
            case 3:
                Fragment fragment4 = (PagoTarjetaTitularMismoFragment) this.noticia;
                arguments = fragment4.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment4 + " has null arguments");
                }
                return arguments;
            case 4:
                Fragment fragment5 = (DetallePasskeyFragment) this.noticia;
                arguments = fragment5.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment5 + " has null arguments");
                }
                return arguments;
            case 5:
                Fragment fragment6 = (PasskeyValidarCanceladaFragment) this.noticia;
                arguments = fragment6.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment6 + " has null arguments");
                }
                return arguments;
            case 6:
                Fragment fragment7 = (PasskeyValidarFirstFragment) this.noticia;
                arguments = fragment7.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment7 + " has null arguments");
                }
                return arguments;
            case 7:
                Fragment fragment8 = (DetalleProductoFragment) this.noticia;
                arguments = fragment8.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment8 + " has null arguments");
                }
                return arguments;
            case 8:
                Fragment fragment9 = (ModificarServiciosFragment) this.noticia;
                arguments = fragment9.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment9 + " has null arguments");
                }
                return arguments;
            case 9:
                Fragment fragment10 = (ConfirmarTransferenciaFragment) this.noticia;
                arguments = fragment10.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment10 + " has null arguments");
                }
                return arguments;
            case 10:
                Fragment fragment11 = (TransferenciaTercerosMismoFragment) this.noticia;
                arguments = fragment11.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment11 + " has null arguments");
                }
                return arguments;
            case 11:
                Fragment fragment12 = (ActivacionOnlinePendienteFragment) this.noticia;
                arguments = fragment12.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment12 + " has null arguments");
                }
                return arguments;
            case 12:
                // Index 12 is an activity, so the bundle comes from the extras of its intent
                // rather than from fragment arguments. The intent is checked first because calling
                // getExtras() on a null intent would throw NullPointerException with no screen
                // named.
                Activity activity = (ErrorActivity) this.noticia;
                Intent intent = activity.getIntent();
                if (intent == null) {
                    throw new IllegalStateException("Activity " + activity + " has a null Intent");
                }
                // Only null is rejected. A non-null but empty extras bundle passes the check below
                // and is returned as it is.
                arguments = intent.getExtras();
                if (arguments == null) {
                    throw new IllegalStateException("Activity " + activity + " has null extras in " + intent);
                }
                return arguments;
            case 13:
                // Case numbers are fixed values. A new screen must take an unused number rather
                // than shift existing ones; otherwise every provider built with a higher index
                // would cast to the wrong class.
                Fragment fragment13 = (AgregarBeneficiarioFragment) this.noticia;
                arguments = fragment13.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment13 + " has null arguments");
                }
                return arguments;
            case 14:
                Fragment fragment14 = (BeneficiariosFragment) this.noticia;
                arguments = fragment14.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment14 + " has null arguments");
                }
                return arguments;
            case 15:
                // Index 15 runs the same two-step intent check as index 12. Activity.getIntent()
                // returns the intent most recently set with setIntent(), so the extras come from
                // that intent if it was replaced.
                Activity activity2 = (MainActivity) this.noticia;
                Intent intent2 = activity2.getIntent();
                if (intent2 == null) {
                    throw new IllegalStateException("Activity " + activity2 + " has a null Intent");
                }
                arguments = intent2.getExtras();
                if (arguments == null) {
                    throw new IllegalStateException("Activity " + activity2 + " has null extras in " + intent2);
                }
                return arguments;
            case 16:
                Fragment fragment15 = (ListaOperacionesFragment) this.noticia;
                arguments = fragment15.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment15 + " has null arguments");
                }
                return arguments;
            case 17:
                Fragment fragment16 = (ReciboBanescoPagosFragment) this.noticia;
                arguments = fragment16.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment16 + " has null arguments");
                }
                return arguments;
            case 18:
                Fragment fragment17 = (ReciboOperacionFragment) this.noticia;
                arguments = fragment17.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment17 + " has null arguments");
                }
                return arguments;
            case 19:
                Fragment fragment18 = (ConfirmarCobroFragment) this.noticia;
                arguments = fragment18.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment18 + " has null arguments");
                }
                return arguments;
            case 20:
                Fragment fragment19 = (ConfirmarExchangeFragment) this.noticia;
                arguments = fragment19.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment19 + " has null arguments");
                }
                return arguments;
            case 21:
                Fragment fragment20 = (ExchangeCompraFragment) this.noticia;
                arguments = fragment20.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment20 + " has null arguments");
                }
                return arguments;
            case 22:
                Fragment fragment21 = (ExchangeCompraVentaAutoFirstFragment) this.noticia;
                arguments = fragment21.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment21 + " has null arguments");
                }
                return arguments;
            case 23:
                Fragment fragment22 = (ExchangeCompraVentaAutoSecondFragment) this.noticia;
                arguments = fragment22.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment22 + " has null arguments");
                }
                return arguments;
            case 24:
                Fragment fragment23 = (ExchangeOrdenesDeCompraFragment) this.noticia;
                arguments = fragment23.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment23 + " has null arguments");
                }
                return arguments;
            case 25:
                Fragment fragment24 = (ExchangeVentaFragment) this.noticia;
                arguments = fragment24.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment24 + " has null arguments");
                }
                return arguments;
            case 26:
                Fragment fragment25 = (CentroNotificacionesFragment) this.noticia;
                arguments = fragment25.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment25 + " has null arguments");
                }
                return arguments;
            case 27:
                Fragment fragment26 = (VerNotificacionFragment) this.noticia;
                arguments = fragment26.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment26 + " has null arguments");
                }
                return arguments;
            case 28:
                // Index 28 casts to ConfirmarTalneTorFragment. Passing 28 with a
                // ConfirmarTalneTorMonedaExtranjeraFragment object goes through this cast, not the
                // default branch, and fails unless that class extends ConfirmarTalneTorFragment.
                Fragment fragment27 = (ConfirmarTalneTorFragment) this.noticia;
                arguments = fragment27.getArguments();
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment27 + " has null arguments");
                }
                return arguments;
            // Catch-all for every index above 28 or below 0. Adding a new case means a new number
            // here, or it is handled as ConfirmarTalneTorMonedaExtranjeraFragment.
            default:
                // Index 29 or -1 with a matching object returns that object's arguments. With an
                // object of any other class, the cast throws ClassCastException before
                // getArguments() runs.
                Fragment fragment28 = (ConfirmarTalneTorMonedaExtranjeraFragment) this.noticia;
                arguments = fragment28.getArguments();
                // This is the same null check as in the numbered fragment cases. It closes the
                // last path through the switch, so invoke() never returns null.
                if (arguments == null) {
                    throw new IllegalStateException("Fragment " + fragment28 + " has null arguments");
                }
                return arguments;
        }
    }
}
