/*
 * Writes BigDecimal values as text and reads them back from text.
 */
package net.gardaro.samfpagomovil.comun.model

import app.extensions.formatAmountPlain
import java.math.BigDecimal
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializador de BigDecimal en formato texto.
 */
object BigDecimalAsStringSerializer : KSerializer<BigDecimal> {

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("StringAsBigDecimalSerializer", PrimitiveKind.STRING)
    /**
     * Kotlin's toBigDecimal throws NumberFormatException for text that is not a decimal number,
     * such as "12,50".
     */
    override fun deserialize(decoder: Decoder) = decoder.decodeString().toBigDecimal()
    /**
     * The text comes from formatAmountPlain(true), so reading it back succeeds only if that text
     * parses as a decimal number.
     */
    override fun serialize(encoder: Encoder, value: BigDecimal) { encoder.encodeString( value.formatAmountPlain( true ) ) }

    }
