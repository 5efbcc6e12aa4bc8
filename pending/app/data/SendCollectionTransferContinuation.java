/*
 * Keeps the Usuario and Cobro slots of SamfOperationsGateway.sendCollectionTransfer across a
 * suspension, together with the resume result, the label and the owning gateway.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.cobros.model.Cobro;

// Continuation state for SamfOperationsGateway.sendCollectionTransfer
public final class SendCollectionTransferContinuation extends c_2 {
   public Usuario L$0;
   public Cobro L$1;
   public Object result;
   public int label;
   public final SamfOperationsGateway this$0;

   public SendCollectionTransferContinuation(SamfOperationsGateway owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Records the result and flags label with its sign bit. It then re-enters
    * sendCollectionTransfer with null user and Cobro, so the saved slots supply both.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.sendCollectionTransfer(null, null, this);
   }
}
