/*
 * Rebuilds the confirmation screen's single required argument, the transfer to confirm, from the
 * navigation Bundle.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

/**
 * Argumentos que se pasan al fragmento ConfirmarTransferenciaFragment
 * @property datosTransferencia Los datos de la transferencia a confirmar
 */
data class ConfirmarTransferenciaFragmentArgs(
    val datosTransferencia: Transferencia
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ConfirmarTransferenciaFragmentArgs {
            // Uses this class's loader for the Bundle so that the stored Transferencia can be
            // unmarshalled.
            bundle.classLoader = ConfirmarTransferenciaFragmentArgs::class.java.classLoader

            // A missing key and a stored null each throw IllegalArgumentException. A Transferencia
            // type that is neither Parcelable nor Serializable throws
            // UnsupportedOperationException. A stored value of another type fails the cast with
            // ClassCastException.
            @Suppress("DEPRECATION") val datosTransferencia = when {
                bundle.containsKey("datosTransferencia") -> when {
                    Parcelable::class.java.isAssignableFrom(Transferencia::class.java) ||
                      Serializable::class.java.isAssignableFrom(Transferencia::class.java) ->
                        bundle.get ("datosTransferencia") as Transferencia?
                    else -> throw UnsupportedOperationException(
                        Transferencia::class.java.name + " " +
                          "must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                else -> throw IllegalArgumentException("Required argument \"datosTransferencia\" is missing and does not have an android:defaultValue")
            }
            if (datosTransferencia == null) {
                throw IllegalArgumentException("Argument \"datosTransferencia\" is marked as non-null but was passed a null value.")
            }
            return ConfirmarTransferenciaFragmentArgs(datosTransferencia)
        }
    }
}
