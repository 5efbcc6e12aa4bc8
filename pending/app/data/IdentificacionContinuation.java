/*
 * Holds the identification, label and last result for SamfOperationsGateway.requestUserPhone; l
 * stores the incoming value and calls that method, with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Identificacion;

public final class IdentificacionContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public Identificacion identificacion;

    public IdentificacionContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestUserPhone(null, null, this);
    }
}
