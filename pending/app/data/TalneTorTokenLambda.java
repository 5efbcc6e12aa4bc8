/*
 * Turns a SAMFToken into a TalneTorService request built from one user and one TalneTor payment,
 * fixed at construction. invoke builds a four-entry list: a value from q1_2.o on the token and
 * user, the sale's source account number, the result of L on an amount with "." and "", and the
 * sale's destination account number. It passes the token and the list to requestWithToken and
 * returns whatever that returns. The class id only decides which amount feeds the third entry.
 */
package app.data;

import java.util.List;

import net.welsarel.samfmobile.SAMFToken;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;

// Builds the signed field list of a mobile payment once its token is available
public final class TalneTorTokenLambda implements p5.l_2 {
   /**
    * Picks the amount source in invoke. With 0 or 2 the third entry uses the TalneTor's
    * getMonto(); with 1 or any other id it uses getVenta().getMontoTotal(). The other three
    * entries do not depend on it.
    */
   public final int $r8$classId;
   public final Usuario $usuario;
   public final TalneTor $talneTor;
   public final TalneTorService this$0;

   public TalneTorTokenLambda(Usuario usuario, TalneTor talneTor, TalneTorService owner, int classId) {
      this.$r8$classId = classId;
      this.$usuario = usuario;
      this.$talneTor = talneTor;
      this.this$0 = owner;
   }

   /**
    * Casts the argument to SAMFToken before any switch case, so a value of another type throws
    * ClassCastException before any field is built. The order of entries in the list is the same in
    * every case.
    */
   @Override
   public final Object invoke(Object value) {
      int classId = this.$r8$classId;
      SAMFToken samfToken = (SAMFToken)value;
      switch(classId) {
      case 0: {
         String[] fields = new String[4];
         fields[0] = com.google.android.gms.internal.measurement.q1_2.o(samfToken, "samfToken", this.$usuario);
         TalneTor talneTor = this.$talneTor;
         fields[1] = talneTor.getVenta().getCuentaOrigen().getNumero();
         fields[2] = x5.u_2.L(talneTor.getMonto().montoCompleto(), ".", "");
         fields[3] = talneTor.getVenta().getCuentaDestino().getNumero();
         List list = d5.i.x(fields);
         return this.this$0.requestWithToken(samfToken, list);
      }
      // Same as case 0 except that the amount comes from the sale's montoTotal rather than the
      // TalneTor's own monto.
      case 1: {
         String[] fields = new String[4];
         fields[0] = com.google.android.gms.internal.measurement.q1_2.o(samfToken, "samfToken", this.$usuario);
         TalneTor talneTor = this.$talneTor;
         fields[1] = talneTor.getVenta().getCuentaOrigen().getNumero();
         fields[2] = x5.u_2.L(talneTor.getVenta().getMontoTotal().montoCompleto(), ".", "");
         fields[3] = talneTor.getVenta().getCuentaDestino().getNumero();
         List list = d5.i.x(fields);
         return this.this$0.requestWithToken(samfToken, list);
      }
      // Builds exactly the same list as case 0, including the amount from getMonto().
      case 2: {
         String[] fields = new String[4];
         fields[0] = com.google.android.gms.internal.measurement.q1_2.o(samfToken, "samfToken", this.$usuario);
         TalneTor talneTor = this.$talneTor;
         fields[1] = talneTor.getVenta().getCuentaOrigen().getNumero();
         fields[2] = x5.u_2.L(talneTor.getMonto().montoCompleto(), ".", "");
         fields[3] = talneTor.getVenta().getCuentaDestino().getNumero();
         List list = d5.i.x(fields);
         return this.this$0.requestWithToken(samfToken, list);
      }
      // Any id other than 0, 1 or 2 lands here and builds the same list as case 1, using the
      // sale's montoTotal.
      default: {
         String[] fields = new String[4];
         fields[0] = com.google.android.gms.internal.measurement.q1_2.o(samfToken, "samfToken", this.$usuario);
         TalneTor talneTor = this.$talneTor;
         fields[1] = talneTor.getVenta().getCuentaOrigen().getNumero();
         fields[2] = x5.u_2.L(talneTor.getVenta().getMontoTotal().montoCompleto(), ".", "");
         fields[3] = talneTor.getVenta().getCuentaDestino().getNumero();
         List list = d5.i.x(fields);
         return this.this$0.requestWithToken(samfToken, list);
      }
      }
   }
}
