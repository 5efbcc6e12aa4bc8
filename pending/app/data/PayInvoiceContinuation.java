/*
 * Keeps the PagoServicio slot of SamfOperationsGateway.payInvoice across a suspension, together
 * with the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.payInvoice
public final class PayInvoiceContinuation extends c_2 {
   public PagoServicio L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public PayInvoiceContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result, ORs Integer.MIN_VALUE into label and re-enters payInvoice with two nulls
    * and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.payInvoice(null, null, this);
   }
}
