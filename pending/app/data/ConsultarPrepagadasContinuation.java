/*
 * Keeps the Moneda slot of ExtranjeraRequests.consultarPrepagadas across a suspension, with the
 * result and label that l updates on resume.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Moneda;

// Continuation state for ExtranjeraRequests.consultarPrepagadas
public final class ConsultarPrepagadasContinuation extends c_2 {
   public Moneda L$0;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public ConsultarPrepagadasContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result, flags label with Integer.MIN_VALUE and calls consultarPrepagadas again.
    * Both arguments are null, so the saved Moneda slot is what remains.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.consultarPrepagadas(null, null, this);
   }
}
