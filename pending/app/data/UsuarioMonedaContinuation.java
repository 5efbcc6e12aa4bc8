/*
 * Holds a code, currency, user, label and last result for ExtranjeraRequests.listarDirectorio; l
 * records the incoming value and then calls that method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;
import net.gardaro.samfpagomovil.comun.model.Usuario;

public final class UsuarioMonedaContinuation extends c_2 {
    public String codigo;
    public Moneda moneda;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public Usuario usuario;

    public UsuarioMonedaContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Here this object is the first argument and three nulls follow it.
        return this.owner.listarDirectorio(this, null, null, null);
    }
}
