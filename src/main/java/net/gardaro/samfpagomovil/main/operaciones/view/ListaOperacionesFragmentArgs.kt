/*
 * Rebuilds the list fragment's typed argument from the Bundle filled by
 * ActionIrListaConsultaOperaciones, using the same key. fromBundle checks in order that the key
 * exists, that the type can be stored in a Bundle, and that the value is non-null, and it throws
 * on the first failure instead of using a default.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones

/** Argumentos del fragmento [ListaOperacionesFragment]. */
data class ListaOperacionesFragmentArgs(val consultaOperaciones: ConsultaOperaciones) : NavArgs {
    companion object {
        /**
         * Exposes fromBundle as a static method for Java callers.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListaOperacionesFragmentArgs {
            // Set before any read so the Bundle can unmarshal the app's ConsultaOperaciones class
            // after it has come from a parcel.
            bundle.classLoader = ListaOperacionesFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("consultaOperaciones")) throw IllegalArgumentException(
                "Required argument \"consultaOperaciones\" is missing and does not have an android:defaultValue"
            )
            if (!Parcelable::class.java.isAssignableFrom(ConsultaOperaciones::class.java) &&
                !Serializable::class.java.isAssignableFrom(ConsultaOperaciones::class.java)
            ) throw UnsupportedOperationException(
                "${ConsultaOperaciones::class.java.name} must implement Parcelable or Serializable or must be an Enum."
            )
            // A key that is present but holds null passes containsKey, so null must be rejected
            // separately here.
            val consultaOperaciones = bundle.get("consultaOperaciones") as ConsultaOperaciones?
            if (consultaOperaciones == null) throw IllegalArgumentException("Argument \"consultaOperaciones\" is marked as non-null but was passed a null value.")
            return ListaOperacionesFragmentArgs(consultaOperaciones)
        }
    }
}
