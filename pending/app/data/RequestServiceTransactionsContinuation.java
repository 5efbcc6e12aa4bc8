/*
 * Holds the String slot of SamfOperationsGateway.requestServiceTransactions across a suspension,
 * together with the resume result, the label and the gateway.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfOperationsGateway.requestServiceTransactions
public final class RequestServiceTransactionsContinuation extends c_2 {
   public String L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public RequestServiceTransactionsContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result, ORs Integer.MIN_VALUE into label and re-enters requestServiceTransactions
    * with two nulls and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.requestServiceTransactions(null, null, this);
   }
}
