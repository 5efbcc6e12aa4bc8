/*
 * Holds two Usuario fields, the token String and the SAMFToken for
 * SamfAuthGateway.sendSecureRequest across a suspension, along with the resume result and label.
 */
package app.data;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import i5.c_2;

// Continuation state for SamfAuthGateway.sendSecureRequest
public final class SendSecureRequestContinuation extends c_2 {
   public Usuario usuario;
   public String token;
   public Usuario currentUsuario;
   public SAMFToken samfToken;
   public Object result;
   public int label;
   public final SamfAuthGateway this$0;

   public SendSecureRequestContinuation(SamfAuthGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result and sets label's sign bit, so 1 becomes 0x80000001. It then re-enters
    * sendSecureRequest with null, so the users and tokens come only from the fields above.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.sendSecureRequest(null, this);
   }
}
