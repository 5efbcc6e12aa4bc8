/*
 * Keeps the PagoServicio slot of SamfOperationsGateway.payServiceRecharge across a suspension,
 * along with the resume result, the label and the gateway that l resumes.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.payServiceRecharge
public final class PayServiceRechargeContinuation extends c_2 {
   public PagoServicio L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public PayServiceRechargeContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result and flags label with Integer.MIN_VALUE, so 1 becomes 0x80000001. It then
    * calls payServiceRecharge with two nulls and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.payServiceRecharge(null, null, this);
   }
}
