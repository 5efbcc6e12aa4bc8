/*
 * Carries the Usuario slot of ExtranjeraRequests.pagarTarjetaCredito across a suspension, along
 * with the resume result and the label.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;

// Continuation state for ExtranjeraRequests.pagarTarjetaCredito
public final class PagarTarjetaCreditoContinuation extends c_2 {
   public Usuario L$0;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public PagarTarjetaCreditoContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result, flags label with its sign bit and re-enters pagarTarjetaCredito with a
    * null user and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.pagarTarjetaCredito(null, this);
   }
}
