/*
 * Navigation action that carries one Cobro to the confirm-charge destination under the key
 * "datosCobro". Its equality and hash depend only on that Cobro, so two actions built from equal
 * charges compare equal.
 */
package app.cobro.inmediato

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import java.io.Serializable

class ActionConfirmarCobroInmediatoTerceros(
    val datosCobro: Cobro,
) : NavDirections {
    override val actionId = ResourceIds.action_confirmarCobroInmediatoTerceros

    /**
     * A new Bundle is built on every read. The type checks run against the Cobro class, not the
     * instance, so whichever interface Cobro implements decides how every charge is stored.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
            if (Parcelable::class.java.isAssignableFrom(Cobro::class.java)) {
                putParcelable("datosCobro", datosCobro as Parcelable)
            } else {
                if (Serializable::class.java.isAssignableFrom(Cobro::class.java)) {
                    putSerializable("datosCobro", datosCobro as Serializable)
                } else {
                    // Reached only if Cobro implements neither interface, and only when arguments
                    // is read.
                    throw UnsupportedOperationException("${Cobro::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ActionConfirmarCobroInmediatoTerceros) {
            return false
        }
        return datosCobro == other.datosCobro
    }

    override fun hashCode(): Int {
        return datosCobro.hashCode()
    }

    override fun toString(): String {
        return "ActionConfirmarCobroInmediatoTerceros(" +
                "datosCobro=" + datosCobro +
                ")"
    }

}
