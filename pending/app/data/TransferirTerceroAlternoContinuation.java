/*
 * Holds the Usuario and Transferencia slots of ExtranjeraRequests.transferirTerceroAlterno across
 * a suspension, with the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

// Continuation state for ExtranjeraRequests.transferirTerceroAlterno
public final class TransferirTerceroAlternoContinuation extends c_2 {
   public Usuario L$0;
   public Transferencia L$1;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public TransferirTerceroAlternoContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Saves the result and ORs Integer.MIN_VALUE into label, so 1 becomes 0x80000001. It then
    * re-enters transferirTerceroAlterno with null arguments.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.transferirTerceroAlterno(null, null, this);
   }
}
