/*
 * Builds and encodes the body of a SAMF request, which is general request data plus a free-form
 * JSON object of operation values. DatosGenerales is created either through crear, which turns a
 * list of values into a signing function built on SamfRequest.firmar, or through
 * createDatosGenerales, which accepts any such function. Both hand the work to
 * DatosGeneralesFactory. The payload is then serialized with the shared dispatcher JSON instance
 * and returned as plain JSON, as Base64, or encrypted through the token with the payload's own
 * otp.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import android.content.Context
import android.os.Parcelable
import androidx.annotation.Keep
import serialization.dispatcher
import app.extensions.encodeBase64
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonObject
import net.welsarel.samfmobile.SAMFToken
import app.callback.SamfRequest
import net.gardaro.samfpagomovil.comun.model.Usuario

@Keep
@Serializable
data class PayloadSAMF(
    val datosGenerales: DatosGenerales,
    val mapaValoresOperacion: JsonObject
) {
    companion object{
        private const val TAG = "PayloadSAMF"
    }
    @Keep
    @Serializable
    @Parcelize
    data class DatosGenerales(
        val metodo: String,
        val servicio: String,
    	val username: String,
    	val identificacion: String,
        val codigoPE: String,
    	val otp: String,
    	// Travels in the Parcel but is left out of the JSON
    	@Transient val parametrosOtp: List<String> = emptyList(),
    	val tipoToken: String,
        val licenciaComp: String,

        val infoDispositivo: String,
        val versionOS: String,
        val versionApp: String,
        val marca: String,
        val modelo: String,
        val ip: String,
    ): Parcelable {
        companion object {
            /** DatosGenerales whose one-time code signs the values that [valores] lists. */
            fun crear(
                context: Context, token: SAMFToken, usuario: Usuario?, metodo: String, servicio: String,
                valores: (SAMFToken) -> List<String?>,
            ) = createDatosGenerales(context, token, usuario, metodo, servicio) { SamfRequest.firmar(context, it, valores(it)) }

            /**
             * The firma function gets the token and returns a pair of a String and an optional
             * list of Strings; this method passes it unchanged to DatosGeneralesFactory.
             */
            fun createDatosGenerales(
                context: Context, token: SAMFToken, usuario: Usuario?, metodo: String, servicio: String,
                firma: (SAMFToken) -> Pair<String, List<String>?>,
            ) = DatosGeneralesFactory.createDatosGenerales(context, token, usuario, metodo, servicio, firma)
        }
    }

    /**
     * Because parametrosOtp is Transient, it never appears in this string; soloBase64 only chooses
     * between the raw JSON and its Base64 form.
     */
    fun generarDatosJSON(soloBase64: Boolean): String =
        dispatcher.encodeToString(serializer(), this)
            .let {
                if (soloBase64) {
                    it.encodeBase64(true)
                } else {
                    it
                }
            }

    /**
     * Encrypts the raw JSON, not the Base64 form, and hands the token the otp stored in
     * datosGenerales, so the same code is used for building and encrypting.
     */
    fun jsonEncriptado(samfToken: SAMFToken, context: Context): String =
        samfToken.encriptarString(
            context,
            generarDatosJSON(false),
            datosGenerales.otp
        )
}
