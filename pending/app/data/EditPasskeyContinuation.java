/*
 * Keeps the Passkey and UUID slots of SamfOperationsGateway.editPasskey across a suspension, with
 * the resume label and the gateway that l calls back into.
 */
package app.data;

import java.util.UUID;

import i5.c_2;
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey;

// Continuation state for SamfOperationsGateway.editPasskey
public final class EditPasskeyContinuation extends c_2 {
   public Passkey L$0;
   public UUID L$1;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public EditPasskeyContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result, ORs the sign bit into label and re-enters editPasskey with null arguments.
    * The Passkey and UUID then come only from the slots.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.editPasskey(null, null, null, this);
   }
}
