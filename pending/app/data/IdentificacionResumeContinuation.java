/*
 * Holds the identification, code, label and last result for
 * SamfOperationsGateway.requestAccountCheck; l stores the incoming value and calls that method
 * with three nulls followed by this object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Identificacion;

public final class IdentificacionResumeContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public String codigo;
    public Identificacion identificacion;

    public IdentificacionResumeContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestAccountCheck(null, null, null, this);
    }
}
