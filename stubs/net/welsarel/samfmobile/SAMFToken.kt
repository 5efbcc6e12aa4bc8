/*
 * Stand-in for the vendor's soft-token SDK class net.welsarel.samfmobile.SAMFToken (native code,
 * not obtainable). Written from the app's calls only. It keeps the token's state (activation) in
 * the app's own storage, and reports the status of its last operation through
 * SAMFStatusContain with the ids of SAMFCodigosRespuestas.
 */
package net.welsarel.samfmobile

import android.content.Context
import android.os.Build
import net.welsarel.samfmobile.SAMFCodigosRespuestas.SAMFCodigosRespuestasEnum

class SAMFToken private constructor() {

    /** Status code of the last operation, layered as SAMFCodigosRespuestasEnum describes. */
    var status: Int = SAMFCodigosRespuestasEnum.EXITO.id
        private set

    val statusString: String get() = SAMFCodigosRespuestasEnum.getStringFromCode(status)

    /** Activation in progress: the QR of step one and the seed that step two opened. */
    private var qrActivacion: String? = null
    private var semillaActivacion: String? = null

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Refreshes the activation status: DISPOSITIVO_NO_ACTIVADO until the device holds a token. */
    fun verificarSAMFActivacion(context: Context) {
        status = if (prefs(context).contains(KEY_SEMILLA)) SAMFCodigosRespuestasEnum.EXITO.id
        else SAMFCodigosRespuestasEnum.DISPOSITIVO_NO_ACTIVADO.id
    }

    /** Checks the PIN; this token is created without a PIN, so a check succeeds when it is activated. */
    fun verificarPIN(context: Context, pin: String?) {
        verificarSAMFActivacion(context)
    }

    fun statusUltimaOperacionIgualExito(): Boolean = status == SAMFCodigosRespuestasEnum.EXITO.id

    private fun resultado(codigo: SAMFCodigosRespuestasEnum) {
        status = codigo.id
    }

    private fun semilla(context: Context): String? = prefs(context).getString(KEY_SEMILLA, null)

    /** Encrypts [clave] (the request's 8-character code) followed by [texto]. */
    fun encriptarString(context: Context, texto: String, clave: String): String =
        SAMFCripto.cifrar(clave + texto).also { resultado(SAMFCodigosRespuestasEnum.EXITO) }

    /** The code and text that [encriptarString] (or the bank) encrypted, or null. */
    fun desencriptarString(context: Context, texto: String): String? =
        SAMFCripto.descifrar(texto).also {
            resultado(if (it == null) SAMFCodigosRespuestasEnum.ERROR_DESENCRIPTAR else SAMFCodigosRespuestasEnum.EXITO)
        }

    /** The licence of an activated token (its device code), empty before activation. */
    fun mostrarLicencia(context: Context): String =
        if (semilla(context) != null) generarCodigoDispositivo(context) else ""

    fun informacionDelDispotivo(): String = "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}"

    /** Code that names this installation to the bank, made once and kept until the token is erased. */
    fun generarCodigoDispositivo(context: Context): String {
        val prefs = prefs(context)
        return prefs.getString(KEY_DISPOSITIVO, null)
            ?: SAMFCripto.digitosAleatorios(16).also { prefs.edit().putString(KEY_DISPOSITIVO, it).apply() }
    }

    fun borrarSAMFToken(context: Context) {
        prefs(context).edit().clear().apply()
        qrActivacion = null
        semillaActivacion = null
        resultado(SAMFCodigosRespuestasEnum.EXITO)
    }

    /** Clears the values kept for one-time codes; this token derives each code from its seed and the time step, so none are kept. */
    fun limpiarValoresOTP(context: Context) {
        resultado(SAMFCodigosRespuestasEnum.EXITO)
    }

    /** One-time code of the activated token (HOTP at the current time step), or null. */
    fun generarOTP(context: Context): String? {
        val semilla = semilla(context)
            ?: return null.also { resultado(SAMFCodigosRespuestasEnum.DISPOSITIVO_NO_ACTIVADO) }
        resultado(SAMFCodigosRespuestasEnum.EXITO)
        return SAMFCripto.hotp(semilla, SAMFCripto.pasoActual())
    }

    /** Signs [valores] (challenge/response) with the activated token, or null. */
    fun firmaElectronicaDesafioRespuesta(context: Context, valores: List<String>): String? {
        val semilla = semilla(context)
            ?: return null.also { resultado(SAMFCodigosRespuestasEnum.DISPOSITIVO_NO_ACTIVADO) }
        if (valores.isEmpty()) return null.also { resultado(SAMFCodigosRespuestasEnum.ERROR_PARAMETRO_VACIO_FIRMA_ELECTRONICA_DESAFIO_RESPUESTA) }
        resultado(SAMFCodigosRespuestasEnum.EXITO)
        return SAMFCripto.firma(semilla, SAMFCripto.pasoActual(), valores)
    }

    /** Step one: keeps the activation QR that the bank sent. */
    fun activacionUnoSAMFToken(context: Context, qr: String?) {
        qrActivacion = qr?.takeIf { it.isNotBlank() }
        semillaActivacion = null
        resultado(if (qrActivacion == null) SAMFCodigosRespuestasEnum.ERROR_QR_VACIO else SAMFCodigosRespuestasEnum.EXITO)
    }

    /** Step two: opens the QR with the activation code. */
    fun activacionDosSAMFToken(context: Context, codigoActivacion: String, codigoCliente: String) {
        val qr = qrActivacion ?: return resultado(SAMFCodigosRespuestasEnum.ERROR_QR_ACTIVACION_NO_ENCONTRADO)
        semillaActivacion = SAMFCripto.descifrar(qr, SAMFCripto.claveActivacion(codigoActivacion))
        resultado(if (semillaActivacion == null) SAMFCodigosRespuestasEnum.ERROR_CODIGO_ACTIVACION_INVALIDO else SAMFCodigosRespuestasEnum.EXITO)
    }

    /** Step three: the token is created from the opened seed (no PIN in this token). */
    fun activacionTresSAMFToken(context: Context, pin: String?) {
        val semilla = semillaActivacion ?: return resultado(SAMFCodigosRespuestasEnum.ERROR_CODIGO_ACTIVACION_NO_ENCONTRADO)
        prefs(context).edit().putString(KEY_SEMILLA, semilla).apply()
        qrActivacion = null
        semillaActivacion = null
        resultado(SAMFCodigosRespuestasEnum.EXITO)
    }

    /** Step four: the final code that proves the new token to the bank (HOTP at counter 0). */
    fun activacionCuatroSAMFToken(context: Context): String? {
        val semilla = semilla(context)
            ?: return null.also { resultado(SAMFCodigosRespuestasEnum.ERROR_OTP_DERIVADO_ACTIVACION_NO_ENCONTRADO) }
        resultado(SAMFCodigosRespuestasEnum.EXITO)
        return SAMFCripto.hotp(semilla, 0)
    }

    /**
     * Key of the app's personal QR codes: the same in every installation of the app, so that one
     * customer's app verifies the QR of another (the first eight characters of its encrypted text).
     */
    fun generarClaveCodigoQR(context: Context): String =
        java.security.MessageDigest.getInstance("SHA-256").digest("QR ${context.packageName}".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(8).also { resultado(SAMFCodigosRespuestasEnum.EXITO) }

    /** Whether the last operation's status holds [id] (each id is compared within its layer). */
    fun SAMFStatusContain(id: Int): Boolean = when {
        id == 0 -> status == 0
        id <= 0x07 -> status and 0x07 == id
        id <= 0xF8 -> status and 0xF8 == id
        id <= 0x3F00 -> status and 0x3F00 == id
        else -> status and id != 0
    }

    companion object {
        private const val PREFS = "samftoken"
        private const val KEY_SEMILLA = "semilla"
        private const val KEY_DISPOSITIVO = "dispositivo"
        private val instancia = SAMFToken()

        @JvmStatic
        fun getSAMFToken(): SAMFToken = instancia
    }
}
