package app.data;

import java.util.List;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Moneda;
import net.gardaro.samfpagomovil.comun.model.Usuario;

import com.google.android.gms.internal.measurement.q1_2;

import collections.ArrayUtils2;
import p5.l_2;

/**
 * Sends a currency request built from the token passed to invoke. Kind 0 sends the token value and
 * the currency code. Any other kind also puts the username between them.
 */
public final class CurrencyRequestFunction implements l_2 {
    public final int kind;
    public final Usuario usuario;
    public final Moneda currency;
    public final ExtranjeraRequests service;

    public CurrencyRequestFunction(Usuario usuario, Moneda moneda, ExtranjeraRequests extranjeraRequests, int kind) {
        this.kind = kind;
        this.usuario = usuario;
        this.currency = moneda;
        this.service = extranjeraRequests;
    }

    @Override
    public final Object invoke(Object o) {
        SAMFToken samfToken = (SAMFToken) o;
        if (kind == 0) {
            // The currency code always goes last. A null currency throws NullPointerException.
            List<String> lista = ArrayUtils2.toList(new String[]{q1_2.o(samfToken, "samfToken", this.usuario), this.currency.getCodigoMoneda()});
            return this.service.enviarPeticion(samfToken, lista);
        } else {
            // this kind also sends the username
            List<String> parameters = ArrayUtils2.toList(new String[]{q1_2.o(samfToken, "samfToken", this.usuario), this.usuario.getUsername(), this.currency.getCodigoMoneda()});
            return this.service.enviarPeticion(samfToken, parameters);
        }
    }
}
