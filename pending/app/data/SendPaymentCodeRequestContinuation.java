/*
 * Carries only the resume result and label of SamfAuthGateway.sendPaymentCodeRequest, plus the
 * owning gateway; it has no local value fields.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfAuthGateway.sendPaymentCodeRequest
public final class SendPaymentCodeRequestContinuation extends c_2 {
   public Object result;
   public int label;
   public final SamfAuthGateway this$0;

   public SendPaymentCodeRequestContinuation(SamfAuthGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result, ORs Integer.MIN_VALUE into label and calls sendPaymentCodeRequest again
    * with a null first argument.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.sendPaymentCodeRequest(null, this);
   }
}
