/*
 * Has the same shape as ActionIrErrorActivity and reuses action_irErrorActivity and the
 * "samfException" key, so both lead to the same destination with the same argument. Still, equals
 * accepts only ActionIrErrorActivityAlt, so an instance never equals an ActionIrErrorActivity.
 */
package app.resources2

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import net.gardaro.samfpagomovil.error.model.SAMFException

@Suppress("UnnecessaryVariable")
class ActionIrErrorActivityAlt(
    val samfException: SAMFException
) : NavDirections {
    override val actionId = ResourceIds.action_irErrorActivity

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // Parcelable is tried first, so a class that is both Parcelable and Serializable is
            // stored with putParcelable. A class that is neither makes the getter throw.
            if (Parcelable::class.java.isAssignableFrom(SAMFException::class.java)) {
                result.putParcelable("samfException", this.samfException as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(SAMFException::class.java)) {
                result.putSerializable("samfException", this.samfException as Serializable)
            } else {
                throw UnsupportedOperationException(SAMFException::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionIrErrorActivityAlt) return false
        if (samfException != other.samfException) return false
        return true
    }

    /**
     * Kept consistent with equals, which compares only samfException.
     */
    override fun hashCode(): Int {
        return samfException.hashCode()
    }

    override fun toString(): String {
        return "ActionIrErrorActivity(samfException=$samfException)"
    }
}
