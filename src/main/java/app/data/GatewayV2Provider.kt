package app.data

import net.gardaro.samfpagomovil.comun.samfconexion.Gateway
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaMetodoSAMF

/** A gateway that sends V2 requests: a SolicitudSAMF with the encrypted JSON payload and signature. */
interface GatewayV2Provider : ClientProvider {
    fun datosPeticionV2(samf: PayloadSAMF, tag: String, reintentos: Int): Gateway.GatewayV2.DatosPeticion

    suspend fun enviarPeticionGatewayV2Suspend(samf: PayloadSAMF, tag: String, reintentos: Int): RespuestaMetodoSAMF {
        val datos = datosPeticionV2(samf, tag, reintentos)
        return client.enviar(datos.endpoint, datos.solicitudSAMF.aJSONObject(), datos.otp, datos.requestTag, datos.reintentosPermitidos)
    }
}
