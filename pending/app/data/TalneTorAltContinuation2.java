package app.data;

import coroutines.ContinuationBase;

import net.gardaro.samfpagomovil.comun.model.Autorizacion;
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;

/**
 * Holds the saved progress of a suspended ejecutarTalneTor call so that call can continue when
 * resumed.
 */
public final class TalneTorAltContinuation2 extends ContinuationBase {
    public Autorizacion comunModel;
    public TalneTor talneTor;
    public Object result;
    public int state;
    public final TalneTorService owner;

    public TalneTorAltContinuation2(TalneTorService talneTorService, ContinuationBase completion) {
        super(completion);
        this.owner = talneTorService;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // mark as resumed so the suspended call continues from its saved state
        this.state |= Integer.MIN_VALUE;
        // Re-enters the owner's method with this object, which carries the state and the last
        // result.
        return this.owner.ejecutarTalneTor(null, null, null, this);
    }
}
