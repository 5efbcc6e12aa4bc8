/*
 * Models a passkey registration result in WebAuthn credential JSON layout for
 * kotlinx.serialization.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class RespuestaCrearPasskey(
    val response: Response,
    val authenticatorAttachment: String,
    val id: String,
    val rawId: String,
    val type: String,
) {
    /**
     * Attestation payload; properties have no defaults, so decoding fails if any key is missing.
     */
    @Keep
    @Serializable
    data class Response(
        val clientDataJSON: String,
        val attestationObject: String,
        val transports: List<String>,
    )
}
