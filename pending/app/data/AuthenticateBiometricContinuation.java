/*
 * Saves the local values of SamfAuthGateway.authenticateBiometric between suspensions: the auth
 * data, the token as a String and as a SAMFToken, a message, the user, the general data and two
 * gateway references. The owning gateway is kept so that l can call back into it.
 */
package app.data;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF;
import net.gardaro.samfpagomovil.login.model.AuthData;
import i5.c_2;

// Continuation state for SamfAuthGateway.authenticateBiometric
public final class AuthenticateBiometricContinuation extends c_2 {
   public StringBuilder builder;
   public boolean failedEmpty;
   public Object result;
   public int label;
   public AuthData authData;
   public String token;
   public SAMFToken samfToken;
   public String message;
   public Usuario usuario;
   public PayloadSAMF.DatosGenerales datosGenerales;
   public SamfAuthGateway firstGateway;
   public SamfAuthGateway secondGateway;
   public final SamfAuthGateway this$0;

   public AuthenticateBiometricContinuation(SamfAuthGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the resumed value and sets the sign bit of label, so label 3 becomes 0x80000003. It
    * then re-enters authenticateBiometric with null, null and false, so only the saved fields
    * carry state into that call.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.authenticateBiometric(null, null, false, this);
   }
}
