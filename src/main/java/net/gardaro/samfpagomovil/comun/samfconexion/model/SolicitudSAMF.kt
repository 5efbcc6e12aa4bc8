/*
 * Request envelope. aJSONObject encodes it to a JSON string with the dispatcher format and parses
 * that string into an org.json JSONObject.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import org.json.JSONObject
import serialization.dispatcher

@Keep
@Serializable
data class SolicitudSAMF(
    val payload: String,
    val firma: String,
    val canal: String,
    val ip: String,
) {
    fun aJSONObject(): JSONObject = JSONObject(
        dispatcher.encodeToString(serializer(), this)
    )
}
