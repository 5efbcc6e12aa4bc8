/*
 * Keeps the intermediate values of SamfAuthGateway.sendPasswordAuth across suspensions: an isStale
 * flag, the auth data, the SAMFToken and its String form, the user, the general data, two gateway
 * references and a StringBuilder. The resume result and label sit beside them, along with the
 * owner that l re-enters.
 */
package app.data;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF;
import net.gardaro.samfpagomovil.login.model.AuthData;
import i5.c_2;

// Continuation state for SamfAuthGateway.sendPasswordAuth
public final class SendPasswordAuthContinuation extends c_2 {
   public boolean isStale;
   public Object result;
   public int label;
   public AuthData authData;
   public SAMFToken samfToken;
   public String token;
   public Usuario usuario;
   public PayloadSAMF.DatosGenerales datosGenerales;
   public SamfAuthGateway firstGateway;
   public SamfAuthGateway secondGateway;
   public StringBuilder builder;
   public final SamfAuthGateway this$0;

   public SendPasswordAuthContinuation(SamfAuthGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result and sets label's sign bit, so 2 becomes 0x80000002. It re-enters
    * sendPasswordAuth with null and false, so the original argument values survive only in these
    * fields.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.sendPasswordAuth(null, false, this);
   }
}
