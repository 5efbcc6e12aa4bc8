/*
 * Holds the Usuario slot of ExtranjeraRequests.listarPagosCuenta across a suspension, with the
 * resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;

// Continuation state for ExtranjeraRequests.listarPagosCuenta
public final class ListarPagosCuentaContinuation extends c_2 {
   public Usuario L$0;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public ListarPagosCuentaContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result and sets label's sign bit, then re-enters listarPagosCuenta with a null
    * user, so the slot supplies it.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listarPagosCuenta(null, this);
   }
}
