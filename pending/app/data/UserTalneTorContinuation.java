package app.data;

import coroutines.ContinuationBase;

import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;

/**
 * Holds the saved progress of a suspended enviarTalneTorCompraVenta call so that call can
 * continue when resumed.
 */
public final class UserTalneTorContinuation extends ContinuationBase {
    public Object result;
    public int state;
    public Usuario usuario;
    public TalneTor talneTor;
    public final TalneTorService owner;

    public UserTalneTorContinuation(TalneTorService talneTorService, ContinuationBase completion) {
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
        return this.owner.enviarTalneTorCompraVenta(null, null, this);
    }
}
