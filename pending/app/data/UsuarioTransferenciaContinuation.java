/*
 * Resume frame for the owner's two-argument third-party transfer call; invokeSuspend stores the
 * resumed value, marks label and re-enters that method with nulls and this frame.
 */
package app.data;

import coroutines.ContinuationImpl;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

public final class UsuarioTransferenciaContinuation extends ContinuationImpl {
    public Object result;

    public int label;

    public final SamfOperationsGateway owner;

    /**
     * The transfer and the user both survive suspension here; the constructor sets neither.
     */
    public Transferencia transferencia;

    public Usuario user;

    public UsuarioTransferenciaContinuation(SamfOperationsGateway gateway, ContinuationImpl completion) {
        super(completion);
        owner = gateway;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit tells the suspending method to reuse this frame
        label |= 0x80000000;
        return owner.transferThirdBanesco(null, null, this);
    }
}
