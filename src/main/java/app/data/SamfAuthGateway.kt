package app.data

import android.content.Context
import app.callback.SamfRequest
import app.extensions.encodeBase64
import kotlin.random.Random
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.Gateway
import net.gardaro.samfpagomovil.comun.samfconexion.model.FirmaPayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.SolicitudSAMF
import net.gardaro.samfpagomovil.login.model.AuthData
import net.welsarel.samfmobile.SAMFToken

/**
 * Requests of the device's activation with the bank (V2, route ruta_auth_v2) and of the login
 * (V1, route ruta_auth). Before the device holds a token nothing can sign, so each activation
 * request carries a fresh 8-digit value as its code; a login is signed by the token.
 */
class SamfAuthGateway(context: Context) : SamfRequest(context, 1), GatewayV1Provider, GatewayV2Provider {

    override fun buildV1Request(samf: PayloadSAMF, tag: String, reintentos: Int): Gateway.GatewayV1.DatosPeticion {
        val token = SAMFToken.getSAMFToken()
        val general = samf.datosGenerales
        val mensaje = samf.mapaValoresOperacion.getValue("mensaje_gateway_v1").jsonPrimitive.content
        val payload = ("SGMU;" + token.encriptarString(context, mensaje, general.otp)).encodeBase64(false)
        val firma = StringBuilder(general.username)
        firma.appendField(general.identificacion)
        firma.appendField("")
        firma.appendField(general.licenciaComp)
        firma.appendField(general.otp)
        firma.appendField(general.parametrosOtp.joinToString(":"))
        firma.appendField(general.codigoPE)
        firma.appendField(general.metodo)
        val firmaUsuario = token.encriptarString(context, firma.toString(), general.otp).encodeBase64(false)
        return Gateway.GatewayV1.DatosPeticion(context.getString(R.string.ruta_auth), payload, general.otp, firmaUsuario, tag, reintentos)
    }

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

    /** Logs in with the password; [continuar] closes a session the customer has open elsewhere. */
    fun sendPasswordAuth(authData: AuthData, continuar: Boolean): MetodoSAMF = login(authData, "", continuar)

    /** Logs in with the password kept for biometrics, naming the biometric wallet it came from. */
    fun authenticateBiometric(authData: AuthData, walletId: String, continuar: Boolean): MetodoSAMF =
        login(authData, walletId, continuar)

    private fun login(authData: AuthData, walletId: String, continuar: Boolean): MetodoSAMF {
        val general = PayloadSAMF.DatosGenerales.crear(context, SAMFToken.getSAMFToken(), null, "LOGN", SERVICIO) {
            listOf(authData.username)
        }
        val mensaje = StringBuilder(general.metodo)
        mensaje.appendField(authData.username)
        mensaje.appendField(general.ip)
        mensaje.appendField(String(authData.passByteArray))
        mensaje.appendField(if (continuar) "S" else "N")
        mensaje.appendField(walletId)
        mensaje.appendField(general.otp)
        mensaje.appendField(general.tipoToken)
        mensaje.appendField(general.licenciaComp)
        mensaje.appendField(general.infoDispositivo)
        mensaje.appendField(general.versionOS)
        mensaje.appendField(general.versionApp)
        mensaje.appendField(general.marca)
        mensaje.appendField(general.modelo)
        return MetodoSAMF.createV1Peticion(this, mensaje.toString(), general)
    }

    /** Quick balance without logging in: the stored user's products, asked for by this activated device. */
    fun crearMetodo(usuario: Usuario): MetodoSAMF = deSesion(usuario, "CSRP")

    /** The customer's products with their balances, as they are after an operation. */
    fun sendSecureRequest(usuario: Usuario): MetodoSAMF = deSesion(usuario, "CSAL")

    /** Closes the session of [usuario] at the bank (after a logout or a timeout). */
    fun cerrarSesion(usuario: Usuario): MetodoSAMF = deSesion(usuario, "CSES")

    /** Keeps the open session alive on the server ("Continuar" in the inactivity warning). */
    fun extenderSesion(usuario: Usuario): MetodoSAMF = deSesion(usuario, "EXSE")

    private fun deSesion(usuario: Usuario, metodo: String): MetodoSAMF {
        val general = PayloadSAMF.DatosGenerales.crear(context, SAMFToken.getSAMFToken(), usuario, metodo, SERVICIO) {
            listOf(usuario.username)
        }
        val mensaje = StringBuilder(general.metodo)
        mensaje.appendField(general.username)
        mensaje.appendField(general.identificacion)
        mensaje.appendField(general.ip)
        mensaje.appendField(general.otp)
        mensaje.appendField(general.tipoToken)
        mensaje.appendField(general.licenciaComp)
        return MetodoSAMF.createV1Peticion(this, mensaje.toString(), general)
    }

    companion object {
        private const val SERVICIO = "BMN"

        /** The code of a request that no token signs: 8 random digits. */
        @JvmStatic
        fun obtenerValor(): String = Random.nextInt(10_000_000, 100_000_000).toString()
    }
}
