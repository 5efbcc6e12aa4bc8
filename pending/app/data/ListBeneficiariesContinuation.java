/*
 * Keeps the String slot of SamfOperationsGateway.listBeneficiaries across a suspension, together
 * with the result and the label used on resume.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfOperationsGateway.listBeneficiaries
public final class ListBeneficiariesContinuation extends c_2 {
   public String L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public ListBeneficiariesContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result and flags label with Integer.MIN_VALUE. It then re-enters
    * listBeneficiaries with null arguments and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listBeneficiaries(null, null, this);
   }
}
