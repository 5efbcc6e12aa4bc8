package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor;

/**
 * Resume frame for TalneTorService.consultarEstadoTalneTor. It keeps resultado and the last
 * result while suspended, and label records where to resume.
 */
public final class ResultadoTalneTorContinuationA extends ContinuationImpl {
    public Object result;

    public ResultadoTalneTor resultado;

    public int label;

    public final TalneTorService owner;

    public ResultadoTalneTorContinuationA(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.consultarEstadoTalneTor(null, null, this);
    }
}
