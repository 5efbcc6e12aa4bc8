/*
 * Keeps the PagoServicio slot of SamfOperationsGateway.payNetUnion across a suspension, along with
 * the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.payNetUnion
public final class PayNetUnionContinuation extends c_2 {
   public PagoServicio L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public PayNetUnionContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result, sets the sign bit of label and calls payNetUnion again with null
    * arguments and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.payNetUnion(null, null, this);
   }
}
