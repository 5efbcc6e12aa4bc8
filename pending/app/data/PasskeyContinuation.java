/*
 * Holds the passkey creation request and response, the label and the last result for
 * SamfOperationsGateway.createPasskey; l records the incoming value and then calls that method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey;
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey;

public final class PasskeyContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public RespuestaCrearPasskey respuesta;
    public SolicitudCrearPasskey solicitud;

    public PasskeyContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so a label of 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.owner.createPasskey(null, null, null, this);
    }
}
