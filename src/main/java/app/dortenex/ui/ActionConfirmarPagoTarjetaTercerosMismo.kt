/*
 * Describes navigation to the confirmation step, carrying the PagoTarjeta and a string resource id
 * for the title. The arguments Bundle is built anew on each read, storing the payment under
 * "datosPagoTarjeta" and the title under "titulo".
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import androidx.navigation.NavDirections
import java.io.Serializable
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta

data class ActionConfirmarPagoTarjetaTercerosMismo(
    public val datosPagoTarjeta: PagoTarjeta,
    @StringRes
    public val titulo: Int
) : NavDirections {
    public override val actionId: Int = app.resources2.ResourceIds.action_confirmarPagoTarjetaTercerosMismo

    public override val arguments: Bundle
        get() {
            val result = Bundle()
            // The type check runs when arguments is read. Parcelable wins when PagoTarjeta
            // implements both interfaces, and if it implements neither, reading arguments throws
            // instead of returning a Bundle.
            if (Parcelable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                result.putParcelable("datosPagoTarjeta", this.datosPagoTarjeta as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                result.putSerializable("datosPagoTarjeta", this.datosPagoTarjeta as Serializable)
            } else {
                throw UnsupportedOperationException(PagoTarjeta::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putInt("titulo", this.titulo)
            return result
        }
}
