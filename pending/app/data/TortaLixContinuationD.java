package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;

/**
 * Resume frame for TalneTorService.editarTortaLix. It keeps frecuente and the last result
 * while suspended, and label records where to resume.
 */
public final class TortaLixContinuationD extends ContinuationImpl {
    public TortaLix frecuente;

    public Object result;

    public int label;

    public final TalneTorService owner;

    public TortaLixContinuationD(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.editarTortaLix(null, null, this);
    }
}
