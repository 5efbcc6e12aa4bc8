/*
 * Holds the Usuario, Producto and String slots for ExtranjeraRequests.cambiarClaveProducto across
 * a suspension, plus the resume label and the owning ExtranjeraRequests that l resumes.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.productos.model.Producto;

// Continuation state for ExtranjeraRequests.cambiarClaveProducto
public final class CambiarClaveProductoContinuation extends c_2 {
   public Usuario L$0;
   public Producto L$1;
   public String L$2;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public CambiarClaveProductoContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Sets the sign bit of label, so 1 becomes 0x80000001, after storing the result. It re-enters
    * cambiarClaveProducto with three nulls, so the saved slots supply the values.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.cambiarClaveProducto(null, null, null, this);
   }
}
