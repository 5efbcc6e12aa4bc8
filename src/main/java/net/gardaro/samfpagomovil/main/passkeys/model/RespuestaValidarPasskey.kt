/*
 * Models a passkey sign-in assertion in WebAuthn credential JSON layout; its outer fields match
 * the registration model.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RespuestaValidarPasskey(
    val response: Response,
    val authenticatorAttachment: String,
    val id: String,
    val rawId: String,
    val type: String,
) {
    /**
     * userHandle is non-nullable, so a null or absent value makes decoding fail.
     */
    @Keep
    @Serializable
    data class Response(
        val clientDataJSON: String,
        val authenticatorData: String,
        val signature: String,
        val userHandle: String,
    )
}
