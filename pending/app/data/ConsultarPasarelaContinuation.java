/*
 * Carries the Usuario slot of ExtranjeraRequests.consultarPasarela across a suspension, together
 * with the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;

// Continuation state for ExtranjeraRequests.consultarPasarela
public final class ConsultarPasarelaContinuation extends c_2 {
   public Usuario L$0;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public ConsultarPasarelaContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result, sets label's sign bit, so label 0 becomes Integer.MIN_VALUE, and re-enters
    * consultarPasarela with a null user.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.consultarPasarela(null, this);
   }
}
