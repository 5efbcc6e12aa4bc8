/*
 * Stores a Monto as its montoCompleto() text and reads it back as an amount in bolivares.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import java.math.BigDecimal
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.gardaro.samfpagomovil.comun.model.Monto

object MontoSerializer : KSerializer<Monto> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ReciboBanescoPagos.monto", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Monto {
        // The currency is always set to bolivares, whatever was written. BigDecimal(String) throws
        // NumberFormatException unless montoCompleto() produced plain decimal text.
        return Monto.ofBolivares(BigDecimal(decoder.decodeString()))
    }

    override fun serialize(encoder: Encoder, value: Monto) {
        encoder.encodeString(value.montoCompleto())
    }
}
