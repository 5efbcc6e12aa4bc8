/*
 * Models a serializable set of user, license and one-time-code fields and turns it into an
 * encrypted string.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import android.content.Context
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import net.welsarel.samfmobile.SAMFToken
import serialization.dispatcher

@Keep
@Serializable
data class FirmaPayloadSAMF(
    val username: String,
    val identificacion: String,
    val licencia: String,
    val otp: String,
    val parametrosOtp: List<String>,
    val codigoPE: String,
    val metodo: String,
) {

    companion object  {
        private const val TAG = "FirmaPayloadSAMF"
    }

    /**
     * Encodes this object to JSON with the shared dispatcher, then encrypts that text through
     * SAMFToken with the object's own otp, so the code is both inside the JSON and the encryption
     * argument.
     */
    fun jsonEncriptado(samfToken: SAMFToken, context: Context): String = samfToken.encriptarString(
        context,
        dispatcher.encodeToString(
            serializer(),
            this
        ), otp
    )

}
