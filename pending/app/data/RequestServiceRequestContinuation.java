/*
 * Carries the String and PagoServicio.Tipo slots of SamfOperationsGateway.requestServiceRequest
 * across a suspension, with the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;

// Continuation state for SamfOperationsGateway.requestServiceRequest
public final class RequestServiceRequestContinuation extends c_2 {
   public String L$0;
   public PagoServicio.Tipo L$1;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public RequestServiceRequestContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and sets the sign bit of label. It re-enters requestServiceRequest with
    * three nulls, so the String and the Tipo come only from the slots.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.requestServiceRequest(null, null, null, this);
   }
}
