/*
 * Resume frame for SamfAuthGateway.sendGenerateCodeRequest, a one-argument call; invokeSuspend
 * saves the resumed value and re-enters that method with null and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;

public final class ObjectContinuationA extends ContinuationImpl {
    public Object result;

    /**
     * Becomes negative once invokeSuspend sets its high bit.
     */
    public int label;

    public final SamfAuthGateway owner;

    public ObjectContinuationA(SamfAuthGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.sendGenerateCodeRequest(null, this);
    }
}
