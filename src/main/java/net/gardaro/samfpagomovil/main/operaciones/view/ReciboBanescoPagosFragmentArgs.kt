/*
 * Parses the receipt fragment's argument from the Bundle that
 * ActionIrReciboBanescoPagosListaOperaciones builds under the key reciboBanescoPagos. The class
 * loader is set first, then the key, the type and null are checked, and each failed check throws.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos

/** Argumentos del fragmento [ReciboBanescoPagosFragment]. */
data class ReciboBanescoPagosFragmentArgs(val reciboBanescoPagos: ReciboBanescoPagos) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReciboBanescoPagosFragmentArgs {
            // Without the app's class loader the Bundle may fail to recreate ReciboBanescoPagos
            // from its parcelled form.
            bundle.classLoader = ReciboBanescoPagosFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("reciboBanescoPagos")) throw IllegalArgumentException(
                "Required argument \"reciboBanescoPagos\" is missing and does not have an android:defaultValue"
            )
            // Throws only when the type is neither Parcelable nor Serializable.
            if (!Parcelable::class.java.isAssignableFrom(ReciboBanescoPagos::class.java) &&
                !Serializable::class.java.isAssignableFrom(ReciboBanescoPagos::class.java)
            ) throw UnsupportedOperationException(
                "${ReciboBanescoPagos::class.java.name} must implement Parcelable or Serializable or must be an Enum."
            )
            // The cast accepts null, so an explicit null stored under the key reaches the check
            // below.
            val reciboBanescoPagos = bundle.get("reciboBanescoPagos") as ReciboBanescoPagos?
            if (reciboBanescoPagos == null) throw IllegalArgumentException("Argument \"reciboBanescoPagos\" is marked as non-null but was passed a null value.")
            return ReciboBanescoPagosFragmentArgs(reciboBanescoPagos)
        }
    }
}
