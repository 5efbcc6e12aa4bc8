/*
 * Given a SAMFToken, builds the four-string parameter list for an exchange between two accounts,
 * passes it to ExtranjeraRequests.callSamf and returns that call's Pair unchanged. The fields are
 * fixed at construction, so one instance can be invoked again and again with different tokens.
 */
package app.data;

import java.util.List;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;


import java.util.Arrays;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class ExchangeRequestFunction implements Function1<SAMFToken, Pair<String, List<String>>> {

    /**
     * Picks the case in invoke: 0, 1 or any other value.
     */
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
    public final Pair<String, List<String>> invoke(SAMFToken o) {
        SAMFToken samfToken = (SAMFToken) o;
        // every kind sends the same request
        switch (kind) {
            case 0: {
                // The order is username, source account number, amount with every '.' removed,
                // then destination account number; for example, an amount string "1500.75" is sent
                // as "150075".
                List<String> lista = Arrays.asList(new String[]{
                        usuario.getUsername(),
                        exchange.getCuentaOrigen().getNumero(),
                        exchange.getMonto().montoCompleto().replace(".", ""),
                        exchange.getCuentaDestino().getNumero()
                });
                // The same token that invoke received goes to callSamf, and Arrays.asList makes
                // the list fixed-size.
                return service.callSamf(samfToken, lista);
            }
            case 1: {
                List<String> lista = Arrays.asList(new String[]{
                        usuario.getUsername(),
                        exchange.getCuentaOrigen().getNumero(),
                        exchange.getMonto().montoCompleto().replace(".", ""),
                        exchange.getCuentaDestino().getNumero()
                });
                return service.callSamf(samfToken, lista);
            }
            default: {
                List<String> lista = Arrays.asList(new String[]{
                        usuario.getUsername(),
                        exchange.getCuentaOrigen().getNumero(),
                        exchange.getMonto().montoCompleto().replace(".", ""),
                        exchange.getCuentaDestino().getNumero()
                });
                return service.callSamf(samfToken, lista);
            }
        }
    }
}
