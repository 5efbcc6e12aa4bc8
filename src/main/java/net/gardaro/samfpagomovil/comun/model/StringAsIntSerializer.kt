/*
 * Stores a numeric string as an integer and turns the integer back into its decimal string.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StringAsIntSerializer : KSerializer<String> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("StringAsIntSerializer", PrimitiveKind.INT)
    override fun deserialize(decoder: Decoder): String {
        return decoder.decodeInt().toString()
    }
    override fun serialize(encoder: Encoder, value: String) {
        // toInt throws NumberFormatException for non-digits or values outside the Int range, and
        // "007" is written as 7 and read back as "7".
        encoder.encodeInt(value.toInt())
        }
    }
