/*
 * Resume frame for SamfOperationsGateway.validatePasskeyOperation, a two-argument call;
 * invokeSuspend saves the resumed value, marks label and re-enters that method with nulls and this
 * frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey;

public final class PasskeyFirmaContinuation extends ContinuationImpl {
    /**
     * Keeps the passkey signing data across a suspension; the constructor leaves it null.
     */
    public FirmaOperacionPasskey firma;

    public Object result;

    public int label;

    public final SamfOperationsGateway owner;

    public PasskeyFirmaContinuation(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.validatePasskeyOperation(null, null, this);
    }
}
