/*
 * Builds the navigation action that opens the payment receipt screen for one operation result. The
 * result is put into the argument bundle as a Parcelable or a Serializable, and the bundle always
 * carries a fixed true vibration-notice flag. equals, hashCode and toString are all based on that
 * one result.
 */
package app.dispatch2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import java.io.Serializable

/**
 * Two instances are equal when their results are equal, so a controller can compare repeated
 * navigation requests by value.
 */
class ActionIrReciboPagoServicio(
    val resultadoOperacion: ResultadoOperacion
) : NavDirections {
    override val actionId: Int = ResourceIds.action_irReciboPagoServicio

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
            val result = Bundle()
            // The storage form depends on what ResultadoOperacion implements. Parcelable is tried
            // first, then Serializable, and anything else makes arguments throw.
            if (Parcelable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
                result.putParcelable("resultadoOperacion", this.resultadoOperacion as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
                result.putSerializable(
                    "resultadoOperacion",
                    this.resultadoOperacion as Serializable
                )
            } else {
                throw UnsupportedOperationException(
                    ResultadoOperacion::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The flag is always true and is not a field, so it never takes part in equality.
            result.putBoolean("notificarVibracion", true)
            return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionIrReciboPagoServicio) return false
        return this.resultadoOperacion == other.resultadoOperacion
    }

    override fun hashCode(): Int {
        // The constant true term shifts every hash by the same amount, so hashing still depends
        // only on the result, which keeps it consistent with equals.
        return this.resultadoOperacion.hashCode() * 31 + true.hashCode()
    }

    override fun toString(): String {
        return "ActionIrReciboPagoServicio(resultadoOperacion=" + this.resultadoOperacion + ", notificarVibracion=" + true + ")"
    }
}
