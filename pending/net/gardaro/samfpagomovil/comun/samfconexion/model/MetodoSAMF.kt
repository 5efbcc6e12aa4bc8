package net.gardaro.samfpagomovil.comun.samfconexion.model

import androidx.annotation.Keep
import app.data.ClientProvider
import metodos.MetodoEnviar

/**
 * ConsistentCopyVisibility makes copy() private, like the constructor.
 */
@Keep
@ConsistentCopyVisibility
data class MetodoSAMF<G: ClientProvider> private constructor(
    val gateway: G,
    val metodoEnviar: MetodoEnviar,
    val payloadSAMF: PayloadSAMF
) {

    /**
     * Defaults are evaluated on each call, so the destination comes from the gateway's current
     * client.
     */
    suspend fun enviar(private : String = gateway.client.obtenerDestino(), requestTag : Int = 0): Any =
        metodoEnviar.enviar(payloadSAMF, private, requestTag)


    companion object {
    }


}
