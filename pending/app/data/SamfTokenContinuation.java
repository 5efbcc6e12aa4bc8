/*
 * Resume frame for SamfAuthGateway.sendActivationRequest, a one-argument call; invokeSuspend saves
 * the resumed value and re-enters that method with null and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.welsarel.samfmobile.SAMFToken;

public final class SamfTokenContinuation extends ContinuationImpl {
    public Object result;

    public int label;

    public final SamfAuthGateway owner;

    /**
     * The token is kept across a suspension; the constructor leaves it null.
     */
    public SAMFToken token;

    public SamfTokenContinuation(SamfAuthGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.sendActivationRequest(null, this);
    }
}
