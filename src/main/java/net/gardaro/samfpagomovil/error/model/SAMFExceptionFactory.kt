package net.gardaro.samfpagomovil.error.model

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF

/** The name the status queries (app/coroutines2) make a [SAMFException] from an answer by. */
object SAMFExceptionFactory {
    fun fromRespuesta(respuestaSAMF: RespuestaSAMF, detallePlano: String): SAMFException =
        SAMFException.fromRespuesta(respuestaSAMF, detallePlano)
}
