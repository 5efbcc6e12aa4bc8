/*
 * Pairs a Respuesta with an otpOriginal string in an immutable value holder that has a custom
 * toString.
 */
package net.gardaro.samfpagomovil.comun.samfconexion

import androidx.annotation.Keep

import net.gardaro.samfpagomovil.comun.samfconexion.model.Respuesta

@Keep
data class `ConexionGateway$RespuestaPeticionSAMF`(
    val respuesta: Respuesta,
    val otpOriginal: String
) {
    override fun toString(): String =
        "RespuestaPeticionSAMF(respuesta=$respuesta, otpOriginal=$otpOriginal)"
}
