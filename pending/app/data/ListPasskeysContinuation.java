/*
 * Carries only the resume result and label of SamfOperationsGateway.listPasskeys, plus the owning
 * gateway, since it keeps no local slots.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfOperationsGateway.listPasskeys
public final class ListPasskeysContinuation extends c_2 {
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public ListPasskeysContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result, ORs Integer.MIN_VALUE into label and re-enters listPasskeys with a null
    * first argument.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listPasskeys(null, this);
   }
}
