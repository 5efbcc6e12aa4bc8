/*
 * Holds the Usuario and PagoTarjeta slots of ExtranjeraRequests.pagarTarjetaPrepagada across a
 * suspension, with the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta;

// Continuation state for ExtranjeraRequests.pagarTarjetaPrepagada
public final class PagarTarjetaPrepagadaContinuation extends c_2 {
   public Usuario L$0;
   public PagoTarjeta L$1;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public PagarTarjetaPrepagadaContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result and sets the sign bit of label, so 0 becomes Integer.MIN_VALUE. It then
    * calls pagarTarjetaPrepagada with null arguments, so the slots carry the user and the payment.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.pagarTarjetaPrepagada(null, null, this);
   }
}
