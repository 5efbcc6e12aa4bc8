/*
 * Turns a SAMF token into the pair that ExtranjeraRequests.callSamf returns, building a
 * four-string list from the held user and transfer. Every mode value runs the same steps, so mode
 * never changes the result.
 */
package app.data;

import java.util.List;

import java.util.Arrays;
import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;
import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class TransferenciaTokenAction implements Function1<SAMFToken, Pair<String, List<String>>> {
    /**
     * Picks a switch branch in invoke, but all three branches build the same list.
     */
    public final int mode;
    public final Usuario usuario;
    public final Transferencia transferencia;
    public final ExtranjeraRequests requests;

    /**
     * The user, transfer and requests object are held for later invoke calls, so each call reads
     * the accounts and amount as they are at that moment.
     */
    public TransferenciaTokenAction(Usuario usuario, Transferencia transferencia, ExtranjeraRequests requests, int mode) {
        this.mode = mode;
        this.usuario = usuario;
        this.transferencia = transferencia;
        this.requests = requests;
    }

    @Override
    public final Pair<String, List<String>> invoke(SAMFToken token) {
        // Any value other than 0 or 1, including a negative one, falls to default.
        switch (this.mode) {
            case 0:
                SAMFToken samfToken = (SAMFToken) token;
                // The list is built in this fixed order: the username, the origin product
                // code, the amount without its dots, then the destination account number. A
                // null origin or destination account throws NullPointerException here.
                String[] strArrayOf = new String[]{this.usuario.getUsername(), this.transferencia.getCuentaOrigen().getCodigoProducto(), this.transferencia.getMonto().montoCompleto().replace(".", ""), this.transferencia.getCuentaDestino().getNumero()};
                // Arrays.asList returns a fixed-size list backed by the array, so adding or
                // removing entries throws UnsupportedOperationException.
                return this.requests.callSamf(samfToken, Arrays.asList(strArrayOf));
            case 1:
                SAMFToken samfToken2 = (SAMFToken) token;
                // replace removes every dot, not only the first, so an amount string of 1.250.00
                // becomes 125000.
                String[] strArrayOf2 = new String[]{this.usuario.getUsername(), this.transferencia.getCuentaOrigen().getCodigoProducto(), this.transferencia.getMonto().montoCompleto().replace(".", ""), this.transferencia.getCuentaDestino().getNumero()};
                return this.requests.callSamf(samfToken2, Arrays.asList(strArrayOf2));
            default:
                SAMFToken samfToken3 = (SAMFToken) token;
                String[] strArrayOf3 = new String[]{this.usuario.getUsername(), this.transferencia.getCuentaOrigen().getCodigoProducto(), this.transferencia.getMonto().montoCompleto().replace(".", ""), this.transferencia.getCuentaDestino().getNumero()};
                return this.requests.callSamf(samfToken3, Arrays.asList(strArrayOf3));
        }
    }
}
