/*
 * Holds a passkey sign-in request: a challenge, the credentials allowed to answer it, and the
 * relying party, serializable as JSON and parcelable between Android components.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * When rpId is absent it is taken from relyingParty.id, because a default may read earlier
 * constructor parameters.
 */
@Keep
@Serializable
@Parcelize
data class SolicitudValidarPasskey(
    val challenge: String,
    val allowCredentials: List<AllowCredentials>,
    val timeout: Long? = null,
    val userVerification: String = "required",
    val relyingParty: RelyingParty,
    val rpId: String = relyingParty.id
): Parcelable
{
    // transport stays mandatory even when transports is supplied.
    @Keep
    @Serializable
    @Parcelize
    data class AllowCredentials(
        val id: String,
        val type: String,
        val transport: String,
        // Defaults to a list built from the single transport
        val transports: List<String> = listOf(transport)
    ): Parcelable
    // Its id seeds the outer rpId default.
    @Keep
    @Serializable
    @Parcelize
    data class RelyingParty(
        val name: String,
        val id: String,
    ): Parcelable
}
