/*
 * Carries a card payment and an int title value to the navigation action for confirming it, packs
 * both into a Bundle on each read of arguments, and compares equal by those two fields.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.IdRes
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta

class ConfirmarPagoTarjetaAction(
    val datosPagoTarjeta: PagoTarjeta,
    val titulo: Int
) : NavDirections {

    /**
     * The navigation action this direction triggers comes from the shared resource ids and is the
     * same for every instance.
     */
    @IdRes
    override val actionId: Int = ResourceIds.action_confirmarPagoTarjetaTitularOtro

    override val arguments: Bundle
        get() {
            val args = Bundle()
            // The check runs on the PagoTarjeta class, not on the instance, so every call takes
            // the same branch. Parcelable wins if both interfaces apply, and a class with neither
            // makes building the Bundle throw UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                args.putParcelable("datosPagoTarjeta", this.datosPagoTarjeta as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
                args.putSerializable("datosPagoTarjeta", this.datosPagoTarjeta as Serializable?)
            } else {
                throw UnsupportedOperationException(
                    PagoTarjeta::class.java.name + " must implement Parcelable or " +
                            "Serializable or must be an Enum."
                )
            }
            // The keys "datosPagoTarjeta" and "titulo" must match the keys the receiving screen
            // reads its arguments by.
            args.putInt("titulo", this.titulo)
            return args
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class.java != other::class.java) return false

        other as ConfirmarPagoTarjetaAction

        return datosPagoTarjeta == other.datosPagoTarjeta && titulo == other.titulo
    }

    override fun hashCode(): Int {
        // Combines the two fields that equals compares, using multiplier 31: a payment hash of 10
        // and titulo 3 give 31*10+3 = 313.
        var result = datosPagoTarjeta.hashCode()
        result = 31 * result + titulo
        return result
    }

    override fun toString(): String {
        return "ActionConfirmarPagoTarjetaTitularOtro(datosPagoTarjeta=" + datosPagoTarjeta + ", titulo=" + titulo + ")"
    }
}
