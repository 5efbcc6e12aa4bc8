package app.data;

import coroutines.ContinuationImpl;

/**
 * Resume frame for TalneTorService.obtenerOperacionesTalneTor. Both strings and the last result
 * are held here while the call is suspended.
 */
public final class StringPairContinuationC extends ContinuationImpl {
    public String first;

    public Object result;

    public int label;

    public final TalneTorService owner;

    public String second;

    public StringPairContinuationC(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.obtenerOperacionesTalneTor(null, null, this);
    }
}
