/*
 * Navigation arguments that hold the array of services to edit, rebuilt from a Bundle and compared
 * by array content.
 */
package app.servicios

import android.os.Bundle
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.servicios.model.Servicio

class ModificarServiciosArgs(
    val servicios: Array<Servicio>,
) : NavArgs {
        companion object {
            @JvmStatic
            fun fromBundle(bundle: Bundle): ModificarServiciosArgs {
                // Setting the class loader lets the bundle unmarshal the Servicio parcelables.
                bundle.classLoader = ModificarServiciosArgs::class.java.classLoader
                // A missing key and a key mapped to null are rejected with different messages.
                if (!bundle.containsKey("servicios")) {
                    throw IllegalArgumentException("Required argument \"servicios\" is missing and does not have an android:defaultValue")
                }
                // Each parcelable is cast to Servicio, so an element of another type throws
                // ClassCastException.
                val servicios = bundle.getParcelableArray("servicios")?.map { it as Servicio }?.toTypedArray()
                    ?: throw IllegalArgumentException("Argument \"servicios\" is marked as non-null but was passed a null value.")

                return ModificarServiciosArgs(servicios = servicios)
            }
        }

        /**
         * Arrays compare by identity by default, so content equality is used here, and hashCode
         * uses the matching content hash to keep equal arguments hashing equally.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ModificarServiciosArgs) {
                return false
            }
            if (!servicios.contentEquals(other.servicios)) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return servicios.contentHashCode()
        }

        override fun toString(): String {
            return "ModificarServiciosFragmentArgs(servicios=${servicios.contentToString()})"
        }
}
