package app.data;

import coroutines.ContinuationBase;

/**
 * Holds the saved progress of a suspended consultarParametrosTalneTor call. resume stores the
 * result and re-enters that call.
 */
public final class ChainedContinuation extends ContinuationBase {
    public Object result;
    public int state;
    public final TalneTorService owner;

    public ChainedContinuation(TalneTorService talneTorService, ContinuationBase completion) {
        super(completion);
        this.owner = talneTorService;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // mark as resumed so the suspended call continues from its saved state
        this.state |= Integer.MIN_VALUE;
        return this.owner.consultarParametrosTalneTor(null, this);
    }
}
