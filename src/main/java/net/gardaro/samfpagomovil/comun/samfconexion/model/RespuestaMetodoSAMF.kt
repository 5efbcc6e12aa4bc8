/*
 * Wraps a decoded SAMF response together with the otp of the request it answers; the secondary
 * constructor reparses an org.json object from its text using dispatcher.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import androidx.annotation.Keep
import serialization.dispatcher
import org.json.JSONObject

@Keep
data class RespuestaMetodoSAMF(val respuestaSAMF: RespuestaSAMF, val otpOriginal: String) {

    constructor(jsonObject: JSONObject, otpOriginal: String): this(
        dispatcher.decodeFromString(RespuestaSAMF.serializer(), jsonObject.toString()),
        otpOriginal
    )

}
