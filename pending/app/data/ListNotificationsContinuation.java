/*
 * Holds no local slots, only the resume result and label of
 * SamfOperationsGateway.listNotifications and the gateway that l re-enters.
 */
package app.data;

import i5.c_2;

// Continuation state for SamfOperationsGateway.listNotifications
public final class ListNotificationsContinuation extends c_2 {
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public ListNotificationsContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result, sets the sign bit of label, so 1 becomes 0x80000001, and calls
    * listNotifications with null and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listNotifications(null, this);
   }
}
