/*
 * Holds the Usuario and TarjetaPrepagada slots of ExtranjeraRequests.modificarCandadoTarjeta
 * across a suspension, plus the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada;

// Continuation state for ExtranjeraRequests.modificarCandadoTarjeta
public final class ModificarCandadoTarjetaContinuation extends c_2 {
   public Usuario L$0;
   public TarjetaPrepagada L$1;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public ModificarCandadoTarjetaContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result and ORs Integer.MIN_VALUE into label. It re-enters modificarCandadoTarjeta
    * with null user and card, so the saved slots carry both.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.modificarCandadoTarjeta(null, null, this);
   }
}
