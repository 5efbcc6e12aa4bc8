/*
 * Holds the transfer, UUID, user, label and last result for
 * SamfOperationsGateway.transferImmediate; l records the incoming value and then calls that
 * method.
 */
package app.data;

import java.util.UUID;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

public final class TransferenciaUuidContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public Transferencia transferencia;
    public UUID uuid;
    public Usuario usuario;

    public TransferenciaUuidContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Three nulls come first, so this object is the only thing passed into the call.
        return this.owner.transferImmediate(null, null, null, this);
    }
}
