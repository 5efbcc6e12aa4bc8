/*
 * Models a SAMF response decoded with kotlinx.serialization, where estatus arrives as "00" or
 * "01". error() turns a response into a thrown SAMFException.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import android.content.Context
import androidx.annotation.Keep
import app.extensions.parseSamfResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.error.model.SAMFException

@Keep
@Serializable
data class RespuestaSAMF(
    val estatus: Estatus,
    val mensaje: String = "",
    val detalle: String,
    val codeline: String = "",
) {
    @Keep
    @Serializable
    enum class Estatus {
        @SerialName("00")
        EXITO,

        @SerialName("01")
        ERROR,
    }

    /**
     * Runs on every construction, including decoding, so a blank detalle fails with
     * IllegalArgumentException before any caller gets the object.
     */
    init {
        require(detalle.isNotBlank()) {
            "'detalle' no puede estar vacío."
        }
    }

    /**
     * Never returns. detalle is parsed with the current SAMFToken, and the second value of that
     * result becomes the user message of the thrown exception.
     */
    fun error(appContext: Context): Nothing {
        val authToken = SAMFToken.getSAMFToken()
        val (_, mensajeUsuario) = parseSamfResponse(authToken, appContext, detalle, false)
        throw SAMFException.fromRespuesta(this, mensajeUsuario)
    }

    override fun toString(): String =
        " \n    estatus: $estatus\n    mensaje: $mensaje\n    detalle: $detalle\n    codeline: $codeline\n"
}
