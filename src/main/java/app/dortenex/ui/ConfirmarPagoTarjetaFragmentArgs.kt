/*
 * Rebuilds the confirmation screen's navigation arguments from a Bundle. datosPagoTarjeta is
 * required and must be non-null, while titulo falls back to a default string resource when it is
 * absent.
 */
package app.dortenex.ui

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import app.resources2.StringResources
import java.io.Serializable
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta

data class ConfirmarPagoTarjetaFragmentArgs(val datosPagoTarjeta: PagoTarjeta, val titulo: Int) : NavArgs {

    companion object {
        @JvmStatic fun fromBundle(bundle: Bundle): ConfirmarPagoTarjetaFragmentArgs {
    if (!bundle.containsKey("datosPagoTarjeta")) {
        throw IllegalArgumentException("Required argument \"datosPagoTarjeta\" is missing and does not have an android:defaultValue")
    }
        // This fails even when the key exists if PagoTarjeta is neither Parcelable nor
        // Serializable.
        if (!Parcelable::class.java.isAssignableFrom(PagoTarjeta::class.java) && !Serializable::class.java.isAssignableFrom(PagoTarjeta::class.java)) {
    throw java.lang.UnsupportedOperationException(PagoTarjeta::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
    }

        // A key that is present with a null value is rejected here, separately from a missing key.
        val datosPagoTarjeta = bundle.get("datosPagoTarjeta") as PagoTarjeta?
        ?: throw IllegalArgumentException("Argument \"datosPagoTarjeta\" is marked as non-null but was passed a null value.")

        // A titulo passed in the bundle overrides this default resource id.
        var titulo = StringResources.confirmar_pago_tarjeta_fragment_titulo
        if (bundle.containsKey("titulo")) { titulo = bundle.getInt("titulo") }

        return ConfirmarPagoTarjetaFragmentArgs(datosPagoTarjeta, titulo)

        }}}
