package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta;

/**
 * Resume frame for SamfOperationsGateway.payCardOtherBank, a two-argument card payment call;
 * invokeSuspend stores the resumed value and re-enters that method with nulls and this frame.
 */
public final class PagoTarjetaContinuationA extends ContinuationImpl {
    /**
     * The card payment and the user are kept here across suspensions; the constructor sets
     * neither.
     */
    public PagoTarjeta pago;

    public Object result;

    public int label;

    public final SamfOperationsGateway owner;

    public Usuario user;

    public PagoTarjetaContinuationA(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.payCardOtherBank(null, null, this);
    }
}
