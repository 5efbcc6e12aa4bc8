/*
 * Holds the currency, purchase order, label and last result for
 * ExtranjeraRequests.consultarOrdenDeCompra; l records the incoming value and then calls that
 * method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra;

public final class OrdenDeCompraContinuation extends c_2 {
    public int label;
    public Moneda moneda;
    public OrdenDeCompra ordenDeCompra;
    public final ExtranjeraRequests owner;
    public Object result;

    public OrdenDeCompraContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Three nulls come first, so this object is the only thing passed into the call.
        return this.owner.consultarOrdenDeCompra(null, null, null, this);
    }
}
