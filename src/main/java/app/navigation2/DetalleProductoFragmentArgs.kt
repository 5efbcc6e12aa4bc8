/*
 * Rebuilds the product detail screen's navigation arguments from a Bundle. fromBundle checks the
 * required keys in order, producto and then titulo. It throws IllegalArgumentException when a key
 * is absent or holds null, so a problem with titulo is reported only after producto has passed.
 */
package app.navigation2

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.productos.model.Producto
import java.io.Serializable

data class DetalleProductoFragmentArgs(
    val producto: Producto,
    val titulo: String
) : NavArgs {
    companion object {

        @JvmStatic
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        fun fromBundle(bundle: Bundle): DetalleProductoFragmentArgs {
            // The class loader is set before any read, so a Parcelable Producto can be
            // unmarshalled with this app's classes.
            bundle.classLoader = DetalleProductoFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("producto")) {
                throw IllegalArgumentException("Required argument \"producto\" is missing and does not " +
                    "have an android:defaultValue")
            }
            // Throws UnsupportedOperationException when Producto is neither Parcelable nor
            // Serializable, before the value is read.
            if (!Parcelable::class.java.isAssignableFrom(Producto::class.java) &&
                !Serializable::class.java.isAssignableFrom(Producto::class.java)
            ) {
                throw UnsupportedOperationException(Producto::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A non-null value of another type fails this cast with ClassCastException rather than
            // IllegalArgumentException.
            val producto = bundle["producto"] as Producto? ?: throw IllegalArgumentException("Argument \"producto\"" +
                " is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("titulo")) {
                throw IllegalArgumentException("Required argument \"titulo\" is missing and does not have " +
                    "an android:defaultValue")
            } else {
                val string = bundle.getString("titulo") ?: throw IllegalArgumentException("Argument \"titulo\"" +
                    " is marked as non-null but was passed a null value.")
                return DetalleProductoFragmentArgs(producto, string)
            }
        }
    }
}
