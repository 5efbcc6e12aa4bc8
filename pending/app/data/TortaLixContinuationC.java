package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.comun.model.Autorizacion;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;

/**
 * Resume frame for TalneTorService.eliminarTortaLixExterno, a three-argument call. It keeps
 * the authorisation, frecuente and the last result between suspensions.
 */
public final class TortaLixContinuationC extends ContinuationImpl {
    public Autorizacion cuenta;

    public TortaLix frecuente;

    public Object result;

    public int label;

    public final TalneTorService owner;

    public TortaLixContinuationC(TalneTorService service, ContinuationImpl completion) {
        super(completion);
        owner = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.eliminarTortaLixExterno(null, null, null, this);
    }
}
