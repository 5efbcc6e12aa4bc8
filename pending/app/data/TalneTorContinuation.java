package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;

/**
 * Resume frame for TalneTorService.confirmarTalneTorVenta. It keeps the payment, the user and
 * the last result between suspensions, and label records where to resume.
 */
public final class TalneTorContinuation extends ContinuationImpl {
    public TalneTor pago;

    public Object result;

    public int label;

    public final TalneTorService owner;

    public Usuario user;

    public TalneTorContinuation(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.confirmarTalneTorVenta(null, null, this);
    }
}
