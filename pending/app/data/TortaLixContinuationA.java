package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;

/**
 * Resume frame for TalneTorService.crearTortaLix. It keeps frecuente and the last result
 * while suspended, and label records where to resume.
 */
public final class TortaLixContinuationA extends ContinuationImpl {
    public TortaLix frecuente;

    public Object result;

    public int label;

    public final TalneTorService owner;

    public TortaLixContinuationA(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.crearTortaLix(null, null, this);
    }
}
