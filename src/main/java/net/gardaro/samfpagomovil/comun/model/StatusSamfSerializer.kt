/*
 * Writes a Boolean status as "A" for true and "I" for false. On reading, only "A" becomes true.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Normaliza el valor de estatus de la SAMF para el objeto banco
 */
object StatusSAMFSerializer : KSerializer<Boolean> {
    override val descriptor = PrimitiveSerialDescriptor("Banco.StatusSAMFSerializer", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeString(value = if(value) "A" else "I")
    }

    /**
     * Any other string, including empty or lowercase "a", reads as false, so unknown codes are
     * written back as "I".
     */
    override fun deserialize(decoder: Decoder) = decoder.decodeString() == "A"
}
