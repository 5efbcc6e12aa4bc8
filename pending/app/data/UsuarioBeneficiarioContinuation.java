/*
 * Holds the beneficiary, user, label and last result for ExtranjeraRequests.editarDirectorio; l
 * records the incoming value and then calls that method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;

public final class UsuarioBeneficiarioContinuation extends c_2 {
    public Beneficiario beneficiario;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public Usuario usuario;

    public UsuarioBeneficiarioContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Only the sign bit is set and the low bits are kept, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.editarDirectorio(null, null, this);
    }
}
