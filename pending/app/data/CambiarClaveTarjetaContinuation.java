/*
 * Holds the Usuario, TarjetaPrepagada and String slots for ExtranjeraRequests.cambiarClaveTarjeta
 * while it is suspended, with the label that marks where it resumes.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada;

// Continuation state for ExtranjeraRequests.cambiarClaveTarjeta
public final class CambiarClaveTarjetaContinuation extends c_2 {
   public Usuario L$0;
   public TarjetaPrepagada L$1;
   public String L$2;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public CambiarClaveTarjetaContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and ORs Integer.MIN_VALUE into label. It then calls cambiarClaveTarjeta
    * with null arguments, so state comes only from this object.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.cambiarClaveTarjeta(null, null, null, this);
   }
}
