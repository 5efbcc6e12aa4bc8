/*
 * Saves the local values of SamfAuthGateway.sendClientLicenseRequest between suspensions: the
 * user, the token as a String and as a SAMFToken, the general data, a gateway reference and a
 * StringBuilder. Alongside them it keeps the resume result and label, and the owner that l calls
 * back into.
 */
package app.data;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF;
import i5.c_2;

// Continuation state for SamfAuthGateway.sendClientLicenseRequest
public final class SendClientLicenseRequestContinuation extends c_2 {
   public int label;
   public Usuario usuario;
   public String token;
   public SAMFToken samfToken;
   public PayloadSAMF.DatosGenerales datosGenerales;
   public SamfAuthGateway gateway;
   public StringBuilder builder;
   public Object result;
   public final SamfAuthGateway this$0;

   public SendClientLicenseRequestContinuation(SamfAuthGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and sets label's sign bit, so 3 becomes 0x80000003. It re-enters
    * sendClientLicenseRequest with a null first argument, so every needed value must already sit
    * in these fields.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.sendClientLicenseRequest(null, this);
   }
}
