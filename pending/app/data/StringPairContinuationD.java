/*
 * Resume frame for SamfAuthGateway.sendValidateCodeRequest, a three-argument call; invokeSuspend
 * saves the resumed value and re-enters that method with nulls and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;

public final class StringPairContinuationD extends ContinuationImpl {
    /**
     * first and second survive suspension here; both start null.
     */
    public String first;

    public Object result;

    public int label;

    public final SamfAuthGateway owner;

    public String second;

    public StringPairContinuationD(SamfAuthGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.sendValidateCodeRequest(null, null, null, this);
    }
}
