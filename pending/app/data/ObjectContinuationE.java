package app.data;

import coroutines.ContinuationImpl;

/**
 * Resume frame for TalneTorService.listarTortaLix. Only the last result and the resume point
 * are kept here.
 */
public final class ObjectContinuationE extends ContinuationImpl {
    public Object result;

    public int label;

    public final TalneTorService owner;

    public ObjectContinuationE(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.listarTortaLix(null, this);
    }
}
