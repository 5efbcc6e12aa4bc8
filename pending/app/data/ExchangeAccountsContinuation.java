/*
 * Holds the origin and destination accounts, exchange, user, label and last result for
 * ExtranjeraRequests.ejecutarCompraVentaAuto; l records the incoming value and calls that method,
 * with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria;

public final class ExchangeAccountsContinuation extends c_2 {
    public CuentaBancaria cuentaDestino;
    public CuentaBancaria cuentaOrigen;
    public Exchange exchange;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public Usuario usuario;

    public ExchangeAccountsContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Only the sign bit is set and the low bits are kept, so a label of 3 becomes 0x80000003.
        this.label |= Integer.MIN_VALUE;
        return this.owner.ejecutarCompraVentaAuto(null, null, this);
    }
}
