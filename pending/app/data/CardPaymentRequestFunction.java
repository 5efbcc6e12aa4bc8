/*
 * Given a SAMFToken, builds the four-string parameter list for a card payment from the stored user
 * and PagoTarjeta, sends it through SamfOperationsGateway.enviarPeticion and returns that call's
 * result unchanged. No field changes after construction; invoke only reads them.
 */
package app.data;

import java.util.List;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta;

import com.google.android.gms.internal.measurement.q1_2;

import collections.ArrayUtils2;
import p5.l_2;
import text.CadenaStringsKt;
import text.StringUtils;

public final class CardPaymentRequestFunction implements l_2 {
    /**
     * Selects the branch in invoke: zero takes the first branch and any other value takes the
     * second.
     */
    public final int kind;
    public final Usuario usuario;
    public final PagoTarjeta card;
    public final SamfOperationsGateway service;

    public CardPaymentRequestFunction(Usuario usuario, PagoTarjeta pago, SamfOperationsGateway samfService, int kind) {
        this.kind = kind;
        this.usuario = usuario;
        this.card = pago;
        this.service = samfService;
    }

    @Override
    public final Object invoke(Object o) {
        // An argument that is not a SAMFToken fails here with ClassCastException before any
        // request is built.
        SAMFToken samfToken = (SAMFToken) o;
        // both kinds send the same request
        if (kind == 0) {
            // The receiver depends on this order: the token-derived value, the shortened source
            // account number, the amount with dots removed, then the shortened card number.
            List<String> lista = ArrayUtils2.toList(new String[]{
                    q1_2.o(samfToken, "samfToken", usuario),
                    StringUtils.lastDigits(4, card.getCuentaOrigen().getNumero()),
                    CadenaStringsKt.replace(card.getMonto().montoCompleto(), ".", ""),
                    StringUtils.lastDigits(4, card.getTarjetaPagar().getNumero())
            });
            return service.enviarPeticion(samfToken, lista);
        } else {
            List<String> lista = ArrayUtils2.toList(new String[]{
                    q1_2.o(samfToken, "samfToken", usuario),
                    StringUtils.lastDigits(4, card.getCuentaOrigen().getNumero()),
                    CadenaStringsKt.replace(card.getMonto().montoCompleto(), ".", ""),
                    StringUtils.lastDigits(4, card.getTarjetaPagar().getNumero())
            });
            return service.enviarPeticion(samfToken, lista);
        }
    }
}
