/*
 * Keeps the Usuario, Moneda and Servicio slots of ExtranjeraRequests.pagarServicio across a
 * suspension, together with the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.servicios.model.Servicio;

// Continuation state for ExtranjeraRequests.pagarServicio
public final class PagarServicioContinuation extends c_2 {
   public Usuario L$0;
   public Moneda L$1;
   public Servicio L$2;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public PagarServicioContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Writes the result and sets label's sign bit, so 2 becomes 0x80000002. It then re-enters
    * pagarServicio with three nulls, so the user, currency and service come only from the slots.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.pagarServicio(null, null, null, this);
   }
}
