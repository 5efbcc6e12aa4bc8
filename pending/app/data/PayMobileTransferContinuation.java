/*
 * Holds the PagoServicio slot of SamfOperationsGateway.payMobileTransfer across a suspension,
 * together with the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.payMobileTransfer
public final class PayMobileTransferContinuation extends c_2 {
   public PagoServicio L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public PayMobileTransferContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result and flags label with its sign bit. It re-enters payMobileTransfer with two
    * nulls, so the payment comes only from the slot.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.payMobileTransfer(null, null, this);
   }
}
