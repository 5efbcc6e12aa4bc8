package app.data;

import coroutines.ContinuationImpl;

/**
 * Resume frame for TalneTorService.crearTalneTor. The boolean argument lives in flag, because
 * false is passed on resume.
 */
public final class BooleanContinuation extends ContinuationImpl {
    public boolean flag;

    public Object result;

    public int label;

    public final TalneTorService owner;

    public BooleanContinuation(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.crearTalneTor(null, false, this);
    }
}
