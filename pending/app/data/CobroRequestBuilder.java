/*
 * Builds the parameter list for a charge request once a SAMFToken is available, then passes it
 * with the token to the owning gateway's enviarPeticion and returns that call's result. The user,
 * the charge, the gateway and a variant number are fixed at construction, and invoke supplies only
 * the token.
 */
package app.data;

import collections.ArrayUtils2;
import com.google.android.gms.internal.measurement.ErrorSAMF;
import functions.Function1;
import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.cobros.model.Cobro;
import text.CadenaStringsKt;
import text.StringUtils;

public final class CobroRequestBuilder implements Function1 {
    /**
     * Selects the branch in invoke; 0 and every other value produce the same four-item list.
     */
    public final int kind;
    public final Usuario user;
    public final Cobro cobro;
    public final SamfOperationsGateway owner;

    public CobroRequestBuilder(Usuario usuario, Cobro cobroResp, SamfOperationsGateway gateway, int variant) {
        kind = variant;
        user = usuario;
        cobro = cobroResp;
        owner = gateway;
    }

    @Override
    public final Object invoke(Object object) {
        String[] parts;
        // An argument that is not a SAMFToken fails this cast with ClassCastException.
        SAMFToken token = (SAMFToken) object;
        switch (kind) {
            case 0:
                parts = new String[4];
                // Item order is token parameter, destination account through ultimosDigitos with
                // 4, amount with "." swapped for an empty string, then origin text through
                // ultimosDigitos with 4.
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, cobro.getCuentaDestino().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(cobro.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, cobro.getOrigenString());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));

            default:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, cobro.getCuentaDestino().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(cobro.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, cobro.getOrigenString());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
        }
    }
}
