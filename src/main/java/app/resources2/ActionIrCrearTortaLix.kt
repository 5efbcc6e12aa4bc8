/*
 * Describes a navigation action that carries one optional TortaLix. The arguments getter packs
 * tortaLix into a new Bundle under the key "tortaLix", and picks Parcelable or Serializable
 * storage from the TortaLix class.
 */
package app.resources2

import androidx.navigation.NavDirections
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

/**
 * tortaLix may be null.
 */
class ActionIrCrearTortaLix(
    val tortaLix: TortaLix?
) : NavDirections {
    override val actionId = ResourceIds.action_irCrearTortaLix

    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check is made on the class, not the value, so a null tortaLix is still written
            // as a null entry. If the class is neither type, the key is left out.
            if (Parcelable::class.java.isAssignableFrom(TortaLix::class.java)) {
                result.putParcelable("tortaLix", this.tortaLix as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(TortaLix::class.java)) {
                result.putSerializable("tortaLix", this.tortaLix as Serializable?)
            }
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionIrCrearTortaLix) return false
        if (tortaLix != other.tortaLix) return false
        return true
    }

    override fun hashCode(): Int {
        return tortaLix?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ActionIrCrearTortaLix(tortaLix=$tortaLix)"
    }
}
