/*
 * Turns a SAMFToken into the parameter list for a service-payment request and passes it, with the
 * token, to the owning gateway's enviarPeticion, returning that call's result. The user, the
 * service payment and a variant number are captured at construction, so one builder yields the
 * same request shape for a given token. Variants 0 to 9 share one four-item layout. Every other
 * variant sends a shorter three-item list built from the contract number and the username.
 */
package app.data;

import collections.ArrayUtils2;
import com.google.android.gms.internal.measurement.ErrorSAMF;
import functions.Function1;
import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import text.CadenaStringsKt;
import text.StringUtils;

/**
 * Used as a one-argument function: invoke receives the token and returns the gateway's response.
 */
public final class PagoServicioRequestBuilder implements Function1 {
    /**
     * Chooses the layout in invoke. Any value from 0 to 9 gives the four-item list, and any other
     * value, negative ones included, falls to the default branch.
     */
    public final int kind;
    public final Usuario user;
    public final PagoServicio servicio;
    public final SamfOperationsGateway owner;

    public PagoServicioRequestBuilder(Usuario usuario, PagoServicio pagoServResp, SamfOperationsGateway gateway, int variant) {
        kind = variant;
        user = usuario;
        servicio = pagoServResp;
        owner = gateway;
    }

    @Override
    public final Object invoke(Object object) {
        String[] parts;
        // An argument that is not a SAMFToken fails here with ClassCastException before any
        // request is built.
        SAMFToken token = (SAMFToken) object;
        // Cases 0 through 9 are written out separately but each builds the identical list, so
        // changing that layout means changing all ten branches alike. For example, kind 3 and kind
        // 7 send the same four items, while kind 10 or -1 sends three.
        switch (kind) {
            case 0:
                parts = new String[4];
                // The first item is the token parameter built from the token, the fixed name
                // samfToken and the user; the remaining items depend on the branch.
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                // Origin account number passed through ultimosDigitos with a count of 4.
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                // Full amount text from montoCompleto, with "." swapped for an empty string by
                // reemplazar.
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                // The contract phone number also goes through ultimosDigitos with 4, unlike in the
                // default branch, which sends it whole.
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 1:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 2:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 3:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 4:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 5:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 6:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 7:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 8:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            case 9:
                parts = new String[4];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                parts[1] = StringUtils.ultimosDigitos(4, servicio.getCuentaOrigen().getNumero());
                parts[2] = CadenaStringsKt.reemplazar(servicio.getMonto().montoCompleto(), ".", "");
                parts[3] = StringUtils.ultimosDigitos(4, servicio.getNumeroTelefonoContrato());
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
            default:
                // contract number and username instead of account and amount
                parts = new String[3];
                parts[0] = ErrorSAMF.parametroToken(token, "samfToken", user);
                // Sent exactly as getNumeroTelefonoContrato returns it, without ultimosDigitos.
                parts[1] = servicio.getNumeroTelefonoContrato();
                // The username comes from the captured user, not from the payment.
                parts[2] = user.getUsername();
                // Same gateway call as the four-item branches; only the length and contents of the
                // list differ.
                return owner.enviarPeticion(token, ArrayUtils2.asList(parts));
        }
    }
}
