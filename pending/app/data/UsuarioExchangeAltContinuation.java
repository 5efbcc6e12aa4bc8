/*
 * Holds the exchange, user, label and last result for ExtranjeraRequests.convertirDivisas; l
 * records the incoming value and calls that method, with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;

public final class UsuarioExchangeAltContinuation extends c_2 {
    public Exchange exchange;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public Usuario usuario;

    public UsuarioExchangeAltContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.convertirDivisas(null, null, this);
    }
}
