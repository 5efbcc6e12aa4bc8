package metodos

import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaMetodoSAMF

/** How a MetodoSAMF is sent: through its gateway's V1 or V2 request. */
fun interface MetodoEnviar {
    suspend fun enviar(payload: PayloadSAMF, tag: String, reintentos: Int): RespuestaMetodoSAMF
}
