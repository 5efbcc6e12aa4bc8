package net.gardaro.samfpagomovil.comun.samfconexion.model

import androidx.annotation.Keep
import app.data.ClientProvider
import app.data.GatewayV1Provider
import app.data.GatewayV2Provider
import kotlinx.serialization.json.JsonObjectBuilder
import metodos.MetodoEnviar

/**
 * ConsistentCopyVisibility makes copy() internal, like the constructor: requests are made by
 * the builders below.
 */
@Keep
@ConsistentCopyVisibility
data class MetodoSAMF internal constructor(
    val gateway: ClientProvider,
    val metodoEnviar: MetodoEnviar,
    val payloadSAMF: PayloadSAMF
) {

    /**
     * Sends the request under [tag] (the queue cancels by it) with the gateway's retries, and
     * returns the answer with the request's one-time code.
     */
    suspend fun enviar(tag: String = gateway.client.tag, reintentos: Int = gateway.client.reintentosPermitidos): RespuestaMetodoSAMF =
        metodoEnviar.enviar(payloadSAMF, tag, reintentos)


    companion object {
        fun createV1Peticion(gateway: GatewayV1Provider, mensaje: String?, datosGenerales: PayloadSAMF.DatosGenerales) =
            gateway.createV1Peticion(mensaje, datosGenerales)

        fun desdeDatos(gateway: GatewayV2Provider, datosGenerales: PayloadSAMF.DatosGenerales, block: JsonObjectBuilder.() -> Unit) =
            gateway.createV2Peticion(datosGenerales, block)
    }


}
