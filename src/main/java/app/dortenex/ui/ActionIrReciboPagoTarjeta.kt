/*
 * Navigation action to the card payment receipt. It carries the operation result and always sets
 * notificarVibracion to true in the argument bundle, while equality and hashing depend on the
 * result alone plus that fixed flag.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import java.io.Serializable
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

class ActionIrReciboPagoTarjeta(val resultadoOperacion: ResultadoOperacion) : NavDirections {

    override val actionId: Int = ResourceIds.action_irReciboPagoTarjeta

    override val arguments: Bundle
        get() { val bundle = Bundle()

        // Parcelable is checked first, so a type that implements both interfaces is stored as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
        bundle.putParcelable("resultadoOperacion", resultadoOperacion as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ResultadoOperacion::class.java)) {
        bundle.putSerializable("resultadoOperacion", resultadoOperacion as Serializable)
        } else {
        // Thrown each time arguments is read if the type implements neither interface.
        throw java.lang.UnsupportedOperationException(ResultadoOperacion::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }

            bundle.putBoolean("notificarVibracion", true)
        return bundle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is ActionIrReciboPagoTarjeta && resultadoOperacion == other.resultadoOperacion
    }

    /**
     * Mixes in the constant flag's hash, and equal results still give equal hashes, so this stays
     * consistent with equals.
     */
    override fun hashCode(): Int = resultadoOperacion.hashCode() * 31 + true.hashCode()

    override fun toString(): String = "ActionIrReciboPagoTarjeta(resultadoOperacion=$resultadoOperacion, notificarVibracion=true)"

}
