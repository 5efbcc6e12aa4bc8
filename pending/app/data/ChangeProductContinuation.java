/*
 * Keeps the Producto and String slots of SamfOperationsGateway.changeProduct across a suspension,
 * plus the resume label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.productos.model.Producto;

// Continuation state for SamfOperationsGateway.changeProduct
public final class ChangeProductContinuation extends c_2 {
   public Producto L$0;
   public String L$1;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public ChangeProductContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result and marks label with its sign bit before re-entering changeProduct. The
    * three null arguments carry nothing.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.changeProduct(null, null, null, this);
   }
}
