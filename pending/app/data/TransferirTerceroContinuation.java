/*
 * Carries the Usuario and Transferencia slots of ExtranjeraRequests.transferirTercero across a
 * suspension, along with the resume result, the label and the owner that l resumes.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

// Continuation state for ExtranjeraRequests.transferirTercero
public final class TransferirTerceroContinuation extends c_2 {
   public Usuario L$0;
   public Transferencia L$1;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public TransferirTerceroContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result and flags label with its sign bit. It re-enters transferirTercero with two
    * nulls, so the saved slots supply the user and the transfer.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.transferirTercero(null, null, this);
   }
}
