/*
 * Holds the operation result, label and last returned value for
 * SamfOperationsGateway.requestOperationResult; l records the incoming value and calls that
 * method, with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion;

public final class ResultadoOperacionContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public ResultadoOperacion resultadoOperacion;

    public ResultadoOperacionContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestOperationResult(null, null, this);
    }
}
