/*
 * Builds the parameter list for a transfer request from a SAMFToken and sends it through the
 * owning gateway's enviarPeticion, returning that call's result. Variants 0 and 1 build identical
 * lists from the origin account, the amount and the destination account. Any other variant takes
 * the destination from getDestinoString instead.
 */
package app.data;

import collections.ArrayUtils2;
import com.google.android.gms.internal.measurement.ErrorSAMF;
import functions.Function1;
import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;
import text.CadenaStringsKt;
import text.StringUtils;

public final class TransferenciaRequestBuilder implements Function1 {
    /**
     * 0 and 1 take the account-number branch; 2 and every other value, negative ones too, take the
     * default branch.
     */
    public final int kind;
    public final Usuario user;
    public final Transferencia transfer;
    public final SamfOperationsGateway owner;

    public TransferenciaRequestBuilder(Usuario usuario, Transferencia transResp, SamfOperationsGateway gateway, int variant) {
        kind = variant;
        user = usuario;
        transfer = transResp;
        owner = gateway;
    }

    @Override
    public final Object invoke(Object object) {
        String[] parts;
        // Throws ClassCastException if the argument is not a SAMFToken.
        SAMFToken token = (SAMFToken) object;
        switch (kind) {
            case 0:
                parts = new String[4];
                // Items are the token parameter, the origin account through ultimosDigitos with 4,
                // the amount with "." replaced by an empty string, and the destination through
                // ultimosDigitos with 4.
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, transfer.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(transfer.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, transfer.getCuentaDestino().getNumero());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));

            case 1:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, transfer.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(transfer.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, transfer.getCuentaDestino().getNumero());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));

            default:
                // the destination is taken from its text form instead of an account
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, transfer.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(transfer.getMonto().montoCompleto(), ".", "");
                // Still trimmed with ultimosDigitos and 4, so both destination sources go through
                // the same reduction.
                parts[3] = StringUtils.ultimosDigitos(4, transfer.getDestinoString());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
        }
    }
}
