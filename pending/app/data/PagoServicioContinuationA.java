/*
 * Resume frame for SamfOperationsGateway.payServiceWithDebt, a two-argument call; invokeSuspend
 * stores the resumed value, marks label and re-enters that method with nulls and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

public final class PagoServicioContinuationA extends ContinuationImpl {
    public Object result;

    public int label;

    public final SamfOperationsGateway owner;

    /**
     * Holds the service payment across a suspension; the constructor leaves it null.
     */
    public PagoServicio servicio;

    public PagoServicioContinuationA(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.payServiceWithDebt(null, null, this);
    }
}
