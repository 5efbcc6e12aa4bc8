package net.gardaro.samfpagomovil.comun.samfconexion.model

import androidx.annotation.Keep
import app.dialog.appDispatcher
import org.json.JSONObject

@Keep
data class RespuestaMetodoSAMF(val respuestaSAMF: RespuestaSAMF, val otpOriginal: String) {

    /**
     * The org.json object is turned to text, then decoded as RespuestaSAMF.
     */
    constructor(jsonObject: JSONObject, otpOriginal: String): this(
        appDispatcher.decodeFromString(RespuestaSAMF.serializer(), jsonObject.toString()),
        otpOriginal
    )

}
