/*
 * Carries the PagoServicio slot of SamfOperationsGateway.payInvoiceRecurring across a suspension,
 * with the resume result, the label and the gateway that l resumes.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.payInvoiceRecurring
public final class PayInvoiceRecurringContinuation extends c_2 {
   public PagoServicio L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public PayInvoiceRecurringContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and sets label's sign bit, so 1 becomes 0x80000001. It then re-enters
    * payInvoiceRecurring with null arguments.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.payInvoiceRecurring(null, null, this);
   }
}
