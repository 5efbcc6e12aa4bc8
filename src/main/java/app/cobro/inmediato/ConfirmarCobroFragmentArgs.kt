/*
 * Reads the confirm-charge screen's single required argument, a Cobro stored under "datosCobro",
 * from a Bundle and wraps it. Equality and hash depend only on that Cobro.
 */
package app.cobro.inmediato

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import java.io.Serializable

class ConfirmarCobroFragmentArgs(
    val datosCobro: Cobro
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConfirmarCobroFragmentArgs) {
            return false
        }
        return datosCobro == other.datosCobro
    }

    override fun hashCode(): Int {
        return datosCobro.hashCode()
    }

    override fun toString(): String {
        return "ConfirmarCobroFragmentArgs(" +
                "datosCobro=" + datosCobro +
        ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmarCobroFragmentArgs {
            // Set before any read so that a Parcelable or Serializable Cobro can be rebuilt with
            // this class's loader.
            bundle.classLoader = ConfirmarCobroFragmentArgs::class.java.classLoader
            if (! bundle.containsKey("datosCobro") ) {
                throw IllegalArgumentException("Required argument \"datosCobro\" is missing and does not have an android:defaultValue")
            }
            // Checked on the class rather than the stored value, so it fails the same way for
            // every bundle.
            if (!Parcelable::class.java.isAssignableFrom(Cobro::class.java) && !Serializable::class.java.isAssignableFrom(Cobro::class.java)) {
                throw UnsupportedOperationException(Cobro::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Casting to Cobro? lets a stored null through, so the next check can report it with
            // its own message.
            val datosCobro = bundle["datosCobro"] as Cobro?
            if (datosCobro == null) {
                throw IllegalArgumentException("Argument \"datosCobro\" is marked as non-null but was passed a null value.")
            }
            return ConfirmarCobroFragmentArgs(datosCobro)
        }
    }
}
