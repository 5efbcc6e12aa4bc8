/*
 * Carries the String slot of SamfOperationsGateway.listInstruments across a suspension, with the
 * resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfOperationsGateway.listInstruments
public final class ListInstrumentsContinuation extends c_2 {
   public String L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public ListInstrumentsContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and sets label's sign bit. It re-enters listInstruments passing null and
    * false, so neither argument carries the original values.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listInstruments(null, false, this);
   }
}
