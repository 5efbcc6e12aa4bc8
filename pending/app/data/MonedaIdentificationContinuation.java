/*
 * Holds the identification, currency, label and last result for
 * ExtranjeraRequests.consultarCuentaCliente; l records the incoming value and then calls that
 * method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Identificacion;
import net.gardaro.samfpagomovil.comun.model.Moneda;

public final class MonedaIdentificationContinuation extends c_2 {
    public Identificacion identificacion;
    public int label;
    public Moneda moneda;
    public final ExtranjeraRequests owner;
    public Object result;

    public MonedaIdentificationContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.consultarCuentaCliente(null, null, null, this);
    }
}
