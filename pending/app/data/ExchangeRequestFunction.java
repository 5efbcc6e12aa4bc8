package app.data;

import java.util.List;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;

import com.google.android.gms.internal.measurement.q1_2;

import collections.ArrayUtils2;
import p5.l_2;
import text.CadenaStringsKt;

/**
 * Builds the parameter list for an exchange request from the token passed to invoke, then sends it
 * through the service.
 */
public final class ExchangeRequestFunction implements l_2 {

    public final int kind;
    public final Exchange exchange;
    public final ExtranjeraRequests service;
    public final Usuario usuario;

    public ExchangeRequestFunction(Usuario usuario, Exchange exchange, ExtranjeraRequests extranjeraRequests, int kind) {
        this.kind = kind;
        this.usuario = usuario;
        this.exchange = exchange;
        this.service = extranjeraRequests;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a SAMFToken, or the cast throws ClassCastException.
        SAMFToken samfToken = (SAMFToken) o;
        // every kind sends the same request
        switch (kind) {
            case 0: {
                // The order matters: the token-derived value, the origin account number, the
                // amount with "." removed, then the destination account number. For example,
                // "1234.50" is sent as "123450". A null account or amount throws
                // NullPointerException.
                List<String> lista = ArrayUtils2.toList(new String[]{
                        q1_2.o(samfToken, "samfToken", usuario),
                        exchange.getCuentaOrigen().getNumero(),
                        CadenaStringsKt.replace(exchange.getMonto().montoCompleto(), ".", ""),
                        exchange.getCuentaDestino().getNumero()
                });
                return service.enviarPeticion(samfToken, lista);
            }
            case 1: {
                List<String> lista = ArrayUtils2.toList(new String[]{
                        q1_2.o(samfToken, "samfToken", usuario),
                        exchange.getCuentaOrigen().getNumero(),
                        CadenaStringsKt.replace(exchange.getMonto().montoCompleto(), ".", ""),
                        exchange.getCuentaDestino().getNumero()
                });
                return service.enviarPeticion(samfToken, lista);
            }
            default: {
                List<String> lista = ArrayUtils2.toList(new String[]{
                        q1_2.o(samfToken, "samfToken", usuario),
                        exchange.getCuentaOrigen().getNumero(),
                        CadenaStringsKt.replace(exchange.getMonto().montoCompleto(), ".", ""),
                        exchange.getCuentaDestino().getNumero()
                });
                return service.enviarPeticion(samfToken, lista);
            }
        }
    }
}
