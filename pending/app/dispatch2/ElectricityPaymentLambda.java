/*
 * Wraps one of two view model requests for the electricity payment fragment as a no-argument
 * function. The int given at construction picks the request: 0 asks for the debt of the number
 * typed in the fragment's input field, and any other value loads the directory. Both requests use
 * the fragment's tipo and the captured user.
 */
package app.dispatch2;

import app.functions.Function0;
import app.reflect.KProperty;
import app.types.Unit;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioElectricidadFragment;

public final class ElectricityPaymentLambda implements Function0 {
    // Selects which view model request invoke() performs
    public final int action;
    public final PagoServicioElectricidadFragment fragment;
    public final Usuario usuario;

    /**
     * The constructor only stores its arguments and reads nothing else, so the input text is taken
     * when invoke() runs, not when this object is built.
     */
    public ElectricityPaymentLambda(PagoServicioElectricidadFragment pagoServicioElectricidadFragment, Usuario usuario, int i) {
        this.action = i;
        this.fragment = pagoServicioElectricidadFragment;
        this.usuario = usuario;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        final PagoServicioElectricidadFragment pagoServicioElectricidadFragment;
        final Usuario usuario;
        final int i = this.action;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                pagoServicioElectricidadFragment = this.fragment;
                usuario = this.usuario;
                KProperty[] kPropertyArr2 = PagoServicioElectricidadFragment.kProperties;
                pagoServicioElectricidadFragment.getBribeRaViewModel().consultarDeuda(usuario, String.valueOf(pagoServicioElectricidadFragment.getBinding29().input.getText()), pagoServicioElectricidadFragment.tipo);
                break;
            default:
                pagoServicioElectricidadFragment = this.fragment;
                usuario = this.usuario;
                KProperty[] kPropertyArr3 = PagoServicioElectricidadFragment.kProperties;
                pagoServicioElectricidadFragment.getBribeRaViewModel().cargarDirectorio(usuario, pagoServicioElectricidadFragment.tipo);
                break;
        }
        // Both branches return Unit.INSTANCE, so callers get no result from the request itself
        // through this value.
        return unit;
    }
}
