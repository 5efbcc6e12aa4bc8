/*
 * Stand-in for the vendor's soft-token SDK class net.welsarel.samfmobile.SAMFToken (native code,
 * not obtainable). Written from the app's calls only. It keeps the token's state (activation) in
 * the app's own storage, and reports the status of its last operation through
 * SAMFStatusContain with the ids of SAMFCodigosRespuestas.
 */
package net.welsarel.samfmobile

import android.content.Context
import net.welsarel.samfmobile.SAMFCodigosRespuestas.SAMFCodigosRespuestasEnum

class SAMFToken private constructor() {

    /** Status code of the last operation, layered as SAMFCodigosRespuestasEnum describes. */
    private var status: Int = SAMFCodigosRespuestasEnum.EXITO.id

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
        private val instancia = SAMFToken()

        @JvmStatic
        fun getSAMFToken(): SAMFToken = instancia
    }
}
