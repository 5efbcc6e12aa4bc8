/*
 * Models a server reply with a status, a message, a detail and a code line. error() turns the
 * reply into a thrown SAMFException, after first decoding the detail with the current SAMFToken.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import android.content.Context
import androidx.annotation.Keep
import h7.b_2
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.error.model.SAMFException

@Keep
data class Respuesta(
    val estatus: Estatus,
    val mensaje: String = "",
    val detalle: String = "",
    val codeline: String = ""
) {

    @Keep
    enum class Estatus {
        @b_2("00") EXITO,
        @b_2("01") ERROR
    }

    fun error(appContext: Context): Nothing {
        val samfToken = SAMFToken.getSAMFToken()
        // Only the second component of the decoded pair is used. The raw detalle is passed with
        // isDataB64 set to false.
        val (_, detalleEnClaro) = decodeDetalle(
            samfToken = samfToken,
            context = appContext,
            encodedDetalleB64 = this.detalle,
            isDataB64 = false
        )
        // Because the return type is Nothing, callers can use error() as an expression that never
        // completes normally.
        throw SAMFException.create(this, detalleEnClaro)
    }

    override fun toString(): String =
        " \n    estatus: $estatus\n    mensaje: $mensaje\n    detalle: $detalle\n    codeline: $codeline\n"
}
