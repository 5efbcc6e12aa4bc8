/*
 * Holds the user, label and last result for SamfOperationsGateway.requestPasskeyToken; l records
 * the incoming value and calls that method with null and this object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;

public final class UsuarioContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public Usuario usuario;

    public UsuarioContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestPasskeyToken(null, this);
    }
}
