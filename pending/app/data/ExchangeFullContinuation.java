/*
 * Holds the code, both accounts, exchange, identification, reference, user, label and last result
 * for ExtranjeraRequests.cambiarDivisas; l records the incoming value and then calls that method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Identificacion;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria;

public final class ExchangeFullContinuation extends c_2 {
    public String codigo;
    public CuentaBancaria cuentaDestino;
    public CuentaBancaria cuentaOrigen;
    public Exchange exchange;
    public Identificacion identificacion;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public String referencia;
    public Usuario usuario;

    public ExchangeFullContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null, so this object is the only thing passed into the call.
        return this.owner.cambiarDivisas(null, null, this);
    }
}
