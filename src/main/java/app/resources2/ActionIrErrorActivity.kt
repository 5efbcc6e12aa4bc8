/*
 * Describes a navigation action that hands a required SAMFException to the error screen. The
 * arguments getter packs the exception into a Bundle under "samfException". equals and hashCode
 * look only at that exception, so two actions with equal exceptions compare equal.
 */
package app.resources2

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import net.gardaro.samfpagomovil.error.model.SAMFException

class ActionIrErrorActivity(
    val samfException: SAMFException
) : NavDirections {
    override val actionId = ResourceIds.action_irErrorActivity

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The branch is chosen from the class type, not the runtime value, and Parcelable wins
            // when both apply. A class that implements neither makes every read of arguments
            // throw.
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
        if (other !is ActionIrErrorActivity) return false
        if (samfException != other.samfException) return false
        return true
    }

    override fun hashCode(): Int {
        return samfException.hashCode()
    }

    override fun toString(): String {
        return "ActionIrErrorActivity(samfException=$samfException)"
    }
}
