/*
 * Resume frame for SamfOperationsGateway.savePasskey, a two-argument call; invokeSuspend saves the
 * resumed value, marks label and re-enters that method with nulls and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF;

public final class PayloadSamfContinuation extends ContinuationImpl {
    /**
     * Holds the payload across a suspension; the constructor does not set it.
     */
    public PayloadSAMF payload;

    public Object result;

    public int label;

    public final SamfOperationsGateway owner;

    public PayloadSamfContinuation(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.savePasskey(null, null, this);
    }
}
