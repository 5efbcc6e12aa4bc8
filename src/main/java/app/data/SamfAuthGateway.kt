package app.data

import android.content.Context
import app.callback.SamfRequest
import kotlin.random.Random
import kotlinx.serialization.json.put
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.Gateway
import net.gardaro.samfpagomovil.comun.samfconexion.model.FirmaPayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.SolicitudSAMF
import net.welsarel.samfmobile.SAMFToken

/**
 * Requests of the device's activation with the bank (V2, route ruta_auth_v2). Before the device
 * holds a token nothing can sign, so each request carries a fresh 8-digit value as its code.
 */
class SamfAuthGateway(context: Context) : SamfRequest(context, 1), GatewayV2Provider {

    override fun datosPeticionV2(samf: PayloadSAMF, tag: String, reintentos: Int): Gateway.GatewayV2.DatosPeticion {
        val token = SAMFToken.getSAMFToken()
        val general = samf.datosGenerales
        val firma = FirmaPayloadSAMF(
            general.username, general.identificacion, general.licenciaComp, general.otp,
            general.parametrosOtp, general.codigoPE, general.metodo,
        ).jsonEncriptado(token, context)
        val solicitud = SolicitudSAMF(samf.jsonEncriptado(token, context), firma, context.getString(R.string.canal), general.ip)
        return Gateway.GatewayV2.DatosPeticion(context.getString(R.string.ruta_auth_v2), solicitud, general.otp, tag, reintentos)
    }

    private fun datosGenerales(usuario: Usuario?, metodo: String) = PayloadSAMF.DatosGenerales.createDatosGenerales(
        context, SAMFToken.getSAMFToken(), usuario, metodo, SERVICIO,
    ) { obtenerValor() to null }

    /** Identifies the customer who activates this device (the answer is the Usuario, encrypted). */
    fun sendAuthActivation(combinedData: String, clave: String): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(null, "AUTA")) {
            put("usuario", combinedData)
            put("clave", clave)
        }

    /** The customer's security questions. */
    fun sendGeneralDataRequest(usuario: Usuario): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(usuario, "CPDS")) {}

    /** The answers to the security questions ([payload]: the questions as they came). */
    fun sendResponseRequest(usuario: Usuario, payload: String, respuestasBase64: String): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(usuario, "RPDS")) {
            put("payload", payload)
            put("respuestas", respuestasBase64)
        }

    /** Asks the bank to send the activation code by SMS (the answer holds its timestampCoe). */
    fun sendGenerateCodeRequest(usuario: Usuario): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(usuario, "GCOE")) {}

    /** The code the customer received for [timestampCoe]. */
    fun sendValidateCodeRequest(usuario: Usuario, timestampCoe: String, clave: String): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(usuario, "VCOE")) {
            put("timestampCoe", timestampCoe)
            put("clave", clave)
        }

    /** Asks for the token's activation (the answer, encrypted, holds its QR and activation code). */
    fun sendActivationRequest(usuario: Usuario): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(usuario, "SACT")) {}

    /** Confirms the new token's final code with the bank. */
    fun sendCodeActivation(usuario: Usuario, codigoFinal: String): MetodoSAMF =
        MetodoSAMF.desdeDatos(this, datosGenerales(usuario, "CFAC")) {
            put("codigoDispositivo", SAMFToken.getSAMFToken().generarCodigoDispositivo(context))
            put("codigoFinal", codigoFinal)
        }

    companion object {
        private const val SERVICIO = "BMN"

        /** The code of a request that no token signs: 8 random digits. */
        @JvmStatic
        fun obtenerValor(): String = Random.nextInt(10_000_000, 100_000_000).toString()
    }
}
