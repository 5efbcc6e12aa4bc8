/*
 * Carries the Notificacion slot of SamfOperationsGateway.markNotificationRead across a suspension,
 * with the resume result, the label and the gateway that l calls back into.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion;

// Continuation state for SamfOperationsGateway.markNotificationRead
public final class MarkNotificationReadContinuation extends c_2 {
   public Notificacion L$0;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public MarkNotificationReadContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and sets the sign bit of label, so 1 becomes 0x80000001. It re-enters
    * markNotificationRead with two nulls, so the notification comes only from the slot.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.markNotificationRead(null, null, this);
   }
}
