/*
 * Holds the service payment, label and last result for SamfOperationsGateway.requestPaymentDetail;
 * l records the incoming value and calls that method, with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

public final class PagoServicioContinuation extends c_2 {
    public int label;
    public PagoServicio pagoServicio;
    public final SamfOperationsGateway owner;
    public Object result;

    public PagoServicioContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestPaymentDetail(null, null, this);
    }
}
