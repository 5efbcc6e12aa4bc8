/*
 * Resume frame for the owner's two-argument transfer call; invokeSuspend stores the resumed value,
 * marks label and re-enters that method with nulls and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

public final class TransferenciaContinuation extends ContinuationImpl {
    public Object result;

    public int label;

    public final SamfOperationsGateway owner;

    /**
     * Holds the transfer across a suspension; the constructor leaves it null.
     */
    public Transferencia transferencia;

    public TransferenciaContinuation(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.transferBanesco(null, null, this);
    }
}
