/*
 * Keeps the license token string and the SAMFToken while SamfAuthGateway.buildAuthToken is
 * suspended, together with the resume result and the label.
 */
package app.data;

import net.welsarel.samfmobile.SAMFToken;
import i5.c_2;

// Continuation state for SamfAuthGateway.buildAuthToken
public final class BuildAuthTokenContinuation extends c_2 {
   public String licenseToken;
   public SAMFToken samfToken;
   public Object result;
   public int label;
   public final SamfAuthGateway this$0;

   public BuildAuthTokenContinuation(SamfAuthGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result, flags label with its sign bit and calls buildAuthToken again with this
    * object as its only argument.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.buildAuthToken(this);
   }
}
