/*
 * Keeps the Usuario and Exchange slots of ExtranjeraRequests.venderDivisas across a suspension,
 * together with the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.exchange.model.Exchange;

// Continuation state for ExtranjeraRequests.venderDivisas
public final class VenderDivisasContinuation extends c_2 {
   public Usuario L$0;
   public Exchange L$1;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public VenderDivisasContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result, sets label's sign bit, so 2 becomes 0x80000002, and re-enters
    * venderDivisas with null user and exchange and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.venderDivisas(null, null, this);
   }
}
