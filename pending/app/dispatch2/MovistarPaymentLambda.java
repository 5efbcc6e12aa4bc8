/*
 * Wraps one of two view model requests for the Movistar payment fragment as a no-argument
 * function, capturing the fragment, the user and the selected Movistar type. Action 0 loads the
 * directory, and any other action requests the debt for the number in the fragment's input field.
 * Both requests pass the service type taken from the captured TipoMovistar, not the TipoMovistar
 * itself.
 */
package app.dispatch2;

import app.functions.Function0;
import app.reflect.KProperty;
import app.types.Unit;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment;

public final class MovistarPaymentLambda implements Function0 {
    // Selects which view model request invoke() performs
    public final int action;
    public final PagoServicioMovistarFragment fragment;
    public final Usuario usuario;
    public final PagoServicio.TipoMovistar tipoMovistar;

    public MovistarPaymentLambda(PagoServicioMovistarFragment pagoServicioMovistarFragment, Usuario usuario, PagoServicio.TipoMovistar tipoMovistar, int i) {
        this.action = i;
        this.fragment = pagoServicioMovistarFragment;
        this.usuario = usuario;
        this.tipoMovistar = tipoMovistar;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        final PagoServicioMovistarFragment pagoServicioMovistarFragment;
        final Usuario usuario;
        final PagoServicio.TipoMovistar tipoMovistar;
        final int i = this.action;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            // Here 0 means the directory load, which is the reverse of ElectricityPaymentLambda,
            // where 0 is the debt query.
            case 0:
                tipoMovistar = this.tipoMovistar;
                pagoServicioMovistarFragment = this.fragment;
                usuario = this.usuario;
                KProperty[] kPropertyArr2 = PagoServicioMovistarFragment.kProperties;
                pagoServicioMovistarFragment.getBribeRaViewModel().cargarDirectorio(usuario, tipoMovistar.getTipoServicio());
                break;
            default:
                tipoMovistar = this.tipoMovistar;
                pagoServicioMovistarFragment = this.fragment;
                usuario = this.usuario;
                KProperty[] kPropertyArr3 = PagoServicioMovistarFragment.kProperties;
                // The input text is read when invoke() runs, so it holds whatever the user has
                // typed at that moment.
                pagoServicioMovistarFragment.getBribeRaViewModel().consultarDeuda(usuario, String.valueOf(pagoServicioMovistarFragment.getBinding().input.getText()), tipoMovistar.getTipoServicio());
                break;
        }
        return unit;
    }
}
