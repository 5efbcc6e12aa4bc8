/*
 * Holds two strings, a currency, the label and the last result for
 * ExtranjeraRequests.consultarPagos; l records the value and then calls that method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;

public final class MonedaStringsContinuation extends c_2 {
    public String first;
    public Moneda moneda;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public String second;

    public MonedaStringsContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Here this object is the first argument and the nulls follow it.
        return this.owner.consultarPagos(this, null, null, null);
    }
}
