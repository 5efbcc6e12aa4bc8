/*
 * Keeps the Moneda slot of ExtranjeraRequests.listarServicios across a suspension, together with
 * the result and label that l updates.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;

// Continuation state for ExtranjeraRequests.listarServicios
public final class ListarServiciosContinuation extends c_2 {
   public Moneda L$0;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public ListarServiciosContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result, flags label with Integer.MIN_VALUE and re-enters listarServicios with
    * null arguments and this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.listarServicios(null, null, this);
   }
}
