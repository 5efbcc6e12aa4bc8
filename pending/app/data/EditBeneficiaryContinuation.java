/*
 * Holds the Beneficiario slot of SamfOperationsGateway.editBeneficiary across a suspension, along
 * with the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;

// Continuation state for SamfOperationsGateway.editBeneficiary
public final class EditBeneficiaryContinuation extends c_2 {
   public Beneficiario L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public EditBeneficiaryContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Writes the result and sets label's sign bit, so 2 becomes 0x80000002. It then re-enters
    * editBeneficiary with two nulls and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.editBeneficiary(null, null, this);
   }
}
