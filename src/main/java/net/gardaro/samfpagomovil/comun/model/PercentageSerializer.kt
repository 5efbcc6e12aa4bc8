package net.gardaro.samfpagomovil.comun.model

import app.extensions.formatAmountPlain
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.math.BigDecimal

/** Convierte valor de porcentaje (`XX.XX`) a decimal dividiendo entre 100, o viceversa */
object PercentageSerializer : KSerializer<BigDecimal> {
    override val descriptor = PrimitiveSerialDescriptor(
        serialName = "PercentageStringAsBigDecimalSerializer",
        kind = PrimitiveKind.STRING
    )

    /**
     * Example: moving the decimal point two places keeps every digit, so "12.5" becomes 0.125.
     */
    override fun deserialize(decoder: Decoder): BigDecimal {
        return decoder.decodeString().toBigDecimal()
            .movePointLeft(2)
    }

    override fun serialize(encoder: Encoder, value: BigDecimal) {
        // Example: 0.15 becomes 15.00 before formatting.
        val percentage = value.multiply(BigDecimal("100"))

        encoder.encodeString(
            value = percentage.formatAmountPlain(true)
        )
    }
}
