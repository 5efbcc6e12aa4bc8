/*
 * Keeps the PagoServicio.Tipo slot of SamfOperationsGateway.listServicePayments across a
 * suspension, along with the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.listServicePayments
public final class ListServicePaymentsContinuation extends c_2 {
   public PagoServicio.Tipo L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public ListServicePaymentsContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and marks label with its sign bit, so 0 becomes Integer.MIN_VALUE. It then
    * calls listServicePayments with two nulls, leaving the saved Tipo slot as the source.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listServicePayments(null, null, this);
   }
}
