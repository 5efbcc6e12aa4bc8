/*
 * Sends a V1 request: the implementing gateway builds it with buildV1Request, and the default
 * method posts it as JSON through the shared client.
 */
package app.data

import net.gardaro.samfpagomovil.comun.samfconexion.Gateway
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaMetodoSAMF
import org.json.JSONObject

/** A gateway that sends V1 requests: an encrypted text message and the user's encrypted signature. */
interface GatewayV1Provider : ClientProvider {
    fun buildV1Request(samf: PayloadSAMF, tag: String, reintentos: Int): Gateway.GatewayV1.DatosPeticion

    suspend fun enviarPeticionGatewayV1Suspend(samf: PayloadSAMF, tag: String, reintentos: Int): RespuestaMetodoSAMF {
        val datos = buildV1Request(samf, tag, reintentos)
        // Only the encrypted payload and signature go in the body, under "payload" and "firma";
        // the route, code, tag and retry count are separate arguments to enviar.
        val cuerpo = JSONObject().put("payload", datos.payloadUrl).put("firma", datos.firmaUsuario)
        // The request's one-time code is passed on because the answer is read into
        // RespuestaMetodoSAMF together with it.
        return client.enviar(datos.url, cuerpo, datos.otp, datos.requestTag, datos.reintentosPermitidos)
    }
}
