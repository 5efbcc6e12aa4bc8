/*
 * Holds the currency, label and last result for ExtranjeraRequests.consultarCambioDivisa; l stores
 * the incoming value and calls that method, with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;

public final class MonedaContinuation extends c_2 {
    public int label;
    public Moneda moneda;
    public final ExtranjeraRequests owner;
    public Object result;

    public MonedaContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.consultarCambioDivisa(null, null, this);
    }
}
