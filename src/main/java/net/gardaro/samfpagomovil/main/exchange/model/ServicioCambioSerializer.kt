/*
 * Converts ServicioCambio to and from its id string instead of its enum name. OrdenDeCompra uses
 * it for the "tipoMetodo" field.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.ServicioCambio

/**
 * Serializa el [ServicioCambio] por su id.
 */
object ServicioCambioSerializer : KSerializer<ServicioCambio> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("OrdenDeCompra.servicioCambio", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ServicioCambio {
        val idTipo = decoder.decodeString()

        // This scans the entries in declaration order and returns the first whose id matches, so a
        // duplicated id resolves to the earlier constant. An unknown id throws, which aborts
        // decoding of the enclosing object.
        return ServicioCambio.entries.firstOrNull { it.id == idTipo }
            ?: throw NoSuchElementException("Servicio de cambio inválido: $idTipo")
    }

    override fun serialize(encoder: Encoder, value: ServicioCambio) {
        // Writing the id lets deserialize find the same constant again, provided ids are unique.
        encoder.encodeString(value.id)
    }

}
