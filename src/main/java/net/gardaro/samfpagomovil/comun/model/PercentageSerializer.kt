package net.gardaro.samfpagomovil.comun.model

import app.extensions.formatAmountPlain
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.math.BigDecimal
import java.math.RoundingMode

/** Convierte valor de porcentaje (`XX.XX`) a decimal dividiendo entre 100, o viceversa */
object PercentageSerializer : KSerializer<BigDecimal> {
    override val descriptor = PrimitiveSerialDescriptor(
        serialName = "PercentageStringAsBigDecimalSerializer",
        kind = PrimitiveKind.STRING
    )

    /**
     * Example: "12.5" becomes 12.50, and dividing by 100 keeps scale 2, so 0.125 rounds half-even
     * to 0.12. Input with more than two decimals makes setScale(2) throw ArithmeticException.
     */
    override fun deserialize(decoder: Decoder): BigDecimal {
        return decoder.decodeString().toBigDecimal()
            .setScale(2)
            .divide(BigDecimal("100"), RoundingMode.HALF_EVEN)
    }

    override fun serialize(encoder: Encoder, value: BigDecimal) {
        // Example: 0.15 becomes 15.00 before formatting.
        val percentage = value.multiply(BigDecimal("100"))

        encoder.encodeString(
            value = percentage.formatAmountPlain(true)
        )
    }
}
