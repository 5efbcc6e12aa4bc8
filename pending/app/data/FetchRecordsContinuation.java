/*
 * Has no local slots: it carries only the resume result and label of
 * SamfOperationsGateway.fetchRecords, plus the owning gateway.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfOperationsGateway.fetchRecords
public final class FetchRecordsContinuation extends c_2 {
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public FetchRecordsContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result, sets label's sign bit and calls fetchRecords again with a null first
    * argument and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.fetchRecords(null, this);
   }
}
