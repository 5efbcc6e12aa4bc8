/*
 * Holds the beneficiary, code, label and last result for
 * SamfOperationsGateway.registerBeneficiary; l records the incoming value and calls that method,
 * with this object as the last argument.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;

public final class BeneficiarioStringContinuation extends c_2 {
    public Beneficiario beneficiario;
    public String codigo;
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;

    public BeneficiarioStringContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // Only the sign bit is set and the low bits are kept, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.registerBeneficiary(null, null, this);
    }
}
