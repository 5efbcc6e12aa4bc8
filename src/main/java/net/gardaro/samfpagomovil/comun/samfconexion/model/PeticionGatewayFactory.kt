/*
 * Wraps a DatosGenerales in a PayloadSAMF and pairs it with the receiving gateway and that
 * gateway's suspend send function as a MetodoSAMF. The V1 form carries a single message string,
 * while the V2 form lets the caller fill in the operation values.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import app.data.GatewayV1Provider
import app.data.GatewayV2Provider
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun GatewayV1Provider.createV1Peticion(
    mensaje: String?,
    datosGenerales: PayloadSAMF.DatosGenerales,
) = MetodoSAMF(
    gateway = this,
    metodoEnviar = this::enviarPeticionGatewayV1Suspend,
    payloadSAMF = PayloadSAMF(
        datosGenerales = datosGenerales,
        mapaValoresOperacion = buildJsonObject {
            // A null mensaje is written as a JSON null under this key.
            put("mensaje_gateway_v1", mensaje)
        }
    )
)

fun GatewayV2Provider.createV2Peticion(
    datosGenerales: PayloadSAMF.DatosGenerales,
    block: JsonObjectBuilder.() -> Unit,
) = MetodoSAMF(
    gateway = this,
    metodoEnviar = this::enviarPeticionGatewayV2Suspend,
    payloadSAMF = PayloadSAMF(
        datosGenerales = datosGenerales,
        mapaValoresOperacion = buildJsonObject(block),
    )
)
