package net.gardaro.samfpagomovil.main.passkeys.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Representa el payload necesario para iniciar el registro de una Passkey.
 *
 * Los campos replican las opciones de creación de credenciales de WebAuthn.
 */
@Keep
@Serializable
data class SolicitudCrearPasskey(
    val challenge: String,
    @JsonNames("relyingParty") val rp: RelyingParty,
    val user: User,
    val pubKeyCredParams: List<PubKeyCredParams>,
    val timeout: Long,
    val attestation: String? = null,
    val excludeCredentials: List<ExcludeCredential>? = null,
    val authenticatorSelection: AuthenticatorSelection,
) {
    /** Información del relying party. */
    @Keep
    @Serializable
    data class RelyingParty(
        val name: String,
        val id: String,
    )

    /** Atributos del usuario cuya Passkey se registrará. */
    @Keep
    @Serializable
    data class User(
        val id: String,
        val name: String,
        val displayName: String,
    )

    /** Tipo y algoritmo de clave pública admitidos. */
    @Keep
    @Serializable
    data class PubKeyCredParams(
        val type: String,
        val alg: Int
    )

    /** Credenciales existentes que deben excluirse del registro. */
    @Keep
    @Serializable
    data class ExcludeCredential(
        val id: String,
        val type: String,
        val transport: String,
    )

    /** Requisitos del autenticador (nivel de verificación, tipo, etc.). */
    @Keep
    @Serializable
    data class AuthenticatorSelection(
        val authenticatorAttachment: String,
        val requireResidentKey: Boolean = false,
        val residentKey: String,
        val userVerification: String,
    )
}
