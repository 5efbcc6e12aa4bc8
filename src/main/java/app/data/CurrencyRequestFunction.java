/*
 * Given a SAMFToken, builds a parameter list from the stored user's username and the currency
 * code, passes it to ExtranjeraRequests.callSamf and returns that call's Pair unchanged.
 */
package app.data;

import java.util.List;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Moneda;
import net.gardaro.samfpagomovil.comun.model.Usuario;


import java.util.Arrays;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class CurrencyRequestFunction implements Function1<SAMFToken, Pair<String, List<String>>> {
    /**
     * For user "user1" and code "USD", zero sends [user1, USD] and any other value sends [user1,
     * user1, USD].
     */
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
    public final Pair<String, List<String>> invoke(SAMFToken o) {
        SAMFToken samfToken = (SAMFToken) o;
        if (kind == 0) {
            // Arrays.asList gives a fixed-size list, so callSamf cannot add parameters to it or
            // remove them.
            List<String> lista = Arrays.asList(new String[]{this.usuario.getUsername(), this.currency.getCodigoMoneda()});
            return this.service.callSamf(samfToken, lista);
        } else {
            // this kind also sends the username
            List<String> parameters = Arrays.asList(new String[]{this.usuario.getUsername(), this.usuario.getUsername(), this.currency.getCodigoMoneda()});
            return this.service.callSamf(samfToken, parameters);
        }
    }
}
