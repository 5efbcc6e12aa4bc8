/*
 * Resume frame for SamfAuthGateway.sendCodeActivation, a two-argument call; invokeSuspend saves
 * the resumed value and re-enters that method with nulls and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.welsarel.samfmobile.SAMFToken;

public final class SamfTokenStringContinuation extends ContinuationImpl {
    /**
     * first and token hold values across a suspension; the constructor sets neither.
     */
    public String first;

    public Object result;

    public int label;

    public final SamfAuthGateway owner;

    public SAMFToken token;

    public SamfTokenStringContinuation(SamfAuthGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.sendCodeActivation(null, null, this);
    }
}
