/*
 * Keeps the Usuario, Transferencia and QRUnificado slots of ExtranjeraRequests.transferirQR across
 * a suspension, together with the resume result, the label and the owning requests object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado;
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia;

// Continuation state for ExtranjeraRequests.transferirQR
public final class TransferirQRContinuation extends c_2 {
   public Usuario L$0;
   public Transferencia L$1;
   public QRUnificado L$2;
   public Object result;
   public int label;
   public final ExtranjeraRequests this$0;

   public TransferirQRContinuation(ExtranjeraRequests owner, c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   /**
    * Stores the result and sets the sign bit of label, so 0 becomes Integer.MIN_VALUE. It then
    * re-enters transferirQR with three nulls, so the user, the transfer and the QR data come only
    * from the slots.
    */
   @Override
   public final Object l(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.this$0.transferirQR(null, null, null, this);
   }
}
