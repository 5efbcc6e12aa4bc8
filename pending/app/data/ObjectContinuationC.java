/*
 * Resume frame for SamfOperationsGateway.requestPasskeyRecovery, a one-argument call;
 * invokeSuspend saves the resumed value and re-enters that method with null and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;

public final class ObjectContinuationC extends ContinuationImpl {
    public Object result;

    /**
     * Becomes negative once invokeSuspend sets its high bit.
     */
    public int label;

    public final SamfOperationsGateway owner;

    public ObjectContinuationC(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.requestPasskeyRecovery(null, this);
    }
}
