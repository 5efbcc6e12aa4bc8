/*
 * Describes a navigation action that opens a single Notificacion. The arguments getter builds a
 * new Bundle holding it under "notificacion". equals and hashCode delegate to Notificacion, so two
 * actions for equal notifications compare equal and hash alike.
 */
package app.resources2

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

class ActionVerNotificacion(
    val notificacion: Notificacion
) : NavDirections {
    override val actionId = ResourceIds.action_verNotificacion

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The Parcelable check on the class runs first, so putSerializable is used only for a
            // Serializable class that is not Parcelable. Any other class makes every read of
            // arguments throw UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(Notificacion::class.java)) {
                result.putParcelable("notificacion", this.notificacion as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Notificacion::class.java)) {
                result.putSerializable("notificacion", this.notificacion as Serializable)
            } else {
                throw UnsupportedOperationException(Notificacion::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionVerNotificacion) return false
        if (notificacion != other.notificacion) return false
        return true
    }

    override fun hashCode(): Int {
        return notificacion.hashCode()
    }

    override fun toString(): String {
        return "ActionVerNotificacion(notificacion=$notificacion)"
    }
}
