/*
 * Holds the collection, user, label and last result for
 * SamfOperationsGateway.requestCollectionAuth; l records the incoming value and calls that method,
 * with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.cobros.model.Cobro;

public final class CobroContinuation extends c_2 {
    public Cobro cobro;
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public Usuario usuario;

    public CobroContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null, so this object is the only thing passed into the call.
        return this.owner.requestCollectionAuth(null, null, this);
    }
}
