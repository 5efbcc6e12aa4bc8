package app.data;

import java.util.List;

import com.google.android.gms.internal.measurement.q1_2;
import d5.i;
import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;
import p5.l_2;
import x5.u_2;

/**
 * Callback that turns a SAMFToken into a signing request for one Transferencia, using the usuario
 * and requests given at construction.
 */
public final class TransferenciaTokenAction implements l_2 {
    public final int mode;
    public final Usuario usuario;
    public final Transferencia transferencia;
    public final ExtranjeraRequests requests;

    public TransferenciaTokenAction(Usuario usuario, Transferencia transferencia, ExtranjeraRequests requests, int mode) {
        this.mode = mode;
        this.usuario = usuario;
        this.transferencia = transferencia;
        this.requests = requests;
    }

    @Override
    public final Object invoke(Object token) {
        // Every mode, including values other than 0 and 1, builds the same list.
        switch (this.mode) {
            case 0:
                // A token that is not a SAMFToken fails this cast with ClassCastException.
                SAMFToken samfToken = (SAMFToken) token;
                // The list is built in this fixed order: the q1_2.o value, the origin product
                // code, the amount as passed through u_2.L, then the destination account number. A
                // null origin or destination account throws NullPointerException here.
                String[] strArrayOf = new String[]{q1_2.o(samfToken, "samfToken", this.usuario), this.transferencia.getCuentaOrigen().getCodigoProducto(), u_2.L(this.transferencia.getMonto().montoCompleto(), ".", ""), this.transferencia.getCuentaDestino().getNumero()};
                return this.requests.firmarConToken(samfToken, (List) i.x(strArrayOf));
            case 1:
                SAMFToken samfToken2 = (SAMFToken) token;
                String[] strArrayOf2 = new String[]{q1_2.o(samfToken2, "samfToken", this.usuario), this.transferencia.getCuentaOrigen().getCodigoProducto(), u_2.L(this.transferencia.getMonto().montoCompleto(), ".", ""), this.transferencia.getCuentaDestino().getNumero()};
                return this.requests.firmarConToken(samfToken2, (List) i.x(strArrayOf2));
            default:
                SAMFToken samfToken3 = (SAMFToken) token;
                String[] strArrayOf3 = new String[]{q1_2.o(samfToken3, "samfToken", this.usuario), this.transferencia.getCuentaOrigen().getCodigoProducto(), u_2.L(this.transferencia.getMonto().montoCompleto(), ".", ""), this.transferencia.getCuentaDestino().getNumero()};
                return this.requests.firmarConToken(samfToken3, (List) i.x(strArrayOf3));
        }
    }
}
