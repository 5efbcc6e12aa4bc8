/*
 * Holds one command of a service: its code, whether it is active, whether it has a financial
 * effect, and a message for the inactive case; it can be parcelled between Android components and
 * serialized.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

@Keep
@Parcelize
@Serializable
data class
Comando(
    val servicio: TipoServicio,
    val codigo: String,
    val isActivo: Boolean,
    val isAfectacionFinanciera: Boolean,
    val mensajeInactivo: String
) : Parcelable {
    companion object {
        @Suppress("unused")
        val TAG = Comando::class.java.simpleName
    }
    // Same fields as Comando, but servicio may be absent and defaults to null, so data without a
    // service still decodes.
    @Keep
    @Serializable
    data class Intermedio(
        val servicio: TipoServicio? = null,
        val codigo: String,
        val isActivo: Boolean,
        val isAfectacionFinanciera: Boolean,
        val mensajeInactivo: String,
    )
}
