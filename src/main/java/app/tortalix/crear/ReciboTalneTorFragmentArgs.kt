/*
 * Rebuilds the receipt screen's arguments from a navigation Bundle. resultadoTalneTor is required
 * and must be non-null, so a missing key or a null value throws IllegalArgumentException.
 * notificarSMS defaults to false and notificarVibracion to true when their keys are absent.
 */
package app.tortalix.crear

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import java.io.Serializable

/**
 * Argumentos para pasar al [ReciboTalneTorFragment].
 */
data class ReciboTalneTorFragmentArgs(
    /**
     * Resultado de la operación para pago móvil.
     */
    val resultadoTalneTor: ResultadoTalneTor,
    /**
     * Indica si se notifica la transacción por SMS.
     */
    val notificarSMS: Boolean,
    /**
     * Notificar al finalizar la transacción.
     */
    val notificarVibracion: Boolean,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReciboTalneTorFragmentArgs {
            // Setting the class loader lets the bundle unparcel ResultadoTalneTor using this app's
            // classes.
            bundle.classLoader = ReciboTalneTorFragmentArgs::class.java.classLoader
            val __resultadoTalneTor: ResultadoTalneTor?
            if (bundle.containsKey(ReciboTalneTorFragmentArgs::resultadoTalneTor.name).not()) {
                throw IllegalArgumentException(
                    "Required argument \"${ReciboTalneTorFragmentArgs::resultadoTalneTor.name}\" is missing and does not have an android:defaultValue",
                )
            } else {
                // This check depends only on the declared class. If ResultadoTalneTor were
                // neither Parcelable nor Serializable, every call would throw
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(ResultadoTalneTor::class.java) ||
                    Serializable::class.java.isAssignableFrom(
                        ResultadoTalneTor::class.java,
                    )
                ) {
                    // bundle.get returns an untyped value. A value of another type throws
                    // ClassCastException here instead of the IllegalArgumentException below.
                    val parcelable = bundle.get("resultadoTalneTor") as ResultadoTalneTor?
                    if (parcelable != null) {
                        __resultadoTalneTor = parcelable
                    } else {
                        // A key that is present but maps to null is rejected just like a missing
                        // key.
                        throw IllegalArgumentException(
                            "Argument \"${ReciboTalneTorFragmentArgs::resultadoTalneTor.name}\" " +
                                "is marked as non-null but was passed a null value.",
                        )
                    }
                } else {
                    throw UnsupportedOperationException(
                        "${ResultadoTalneTor::class.java.name} " +
                            "must implement Parcelable or Serializable or must be an Enum.",
                    )
                }
            }
            // For example, a bundle holding only resultadoTalneTor yields notificarSMS false and
            // notificarVibracion true.
            val __notificarSMS =
                if (bundle.containsKey(ReciboTalneTorFragmentArgs::notificarSMS.name)) {
                    bundle.getBoolean(ReciboTalneTorFragmentArgs::notificarSMS.name)
                } else {
                    false
                }
            // Unlike notificarSMS, this flag defaults to true, so vibration stays on unless the
            // bundle sets it to false.
            val __notificarVibracion =
                if (bundle.containsKey(ReciboTalneTorFragmentArgs::notificarVibracion.name)) {
                    bundle.getBoolean(ReciboTalneTorFragmentArgs::notificarVibracion.name)
                } else {
                    true
                }
            return ReciboTalneTorFragmentArgs(
                resultadoTalneTor = __resultadoTalneTor,
                notificarSMS = __notificarSMS,
                notificarVibracion = __notificarVibracion,
            )
        }
    }
}
