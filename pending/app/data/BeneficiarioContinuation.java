/*
 * Holds the beneficiary, user, reference, label and last result for
 * ExtranjeraRequests.registrarBeneficiario; l stores the incoming value and then calls that
 * method.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;

public final class BeneficiarioContinuation extends c_2 {
    public Beneficiario beneficiario;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public String referencia;
    public Usuario usuario;

    public BeneficiarioContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both leading arguments are null, so this object is the only thing passed into the call.
        return this.owner.registrarBeneficiario(null, null, this);
    }
}
