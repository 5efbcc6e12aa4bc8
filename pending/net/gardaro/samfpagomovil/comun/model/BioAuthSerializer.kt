/*
 * Reads and writes BioAuth values with kotlinx.serialization as a structure named BIOAUTH that
 * holds one required string element, pass. Decoding reads elements by index and records the ones
 * it finds in a bit mask, then passes the mask to BioAuth's mask-taking constructor. Encoding
 * hands the element writing to BioAuth's own write method, which runs between beginStructure and
 * endStructure.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import net.gardaro.samfpagomovil.comun.model.Autorizacion.BioAuth

@OptIn(InternalSerializationApi::class)
object BioAuthSerializer : GeneratedSerializer<BioAuth> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("BIOAUTH", this, 1).apply {
        addElement("pass", false)
    }

    override fun deserialize(decoder: Decoder): BioAuth {
        val composite = decoder.beginStructure(descriptor)
        var p0: String? = null
        // field is a presence mask in which bit 1 marks pass. Complete input yields 1, and input
        // without pass leaves it 0 when the constructor is called.
        var field: Int = 0

        var loop = true
        while (loop) {
            // Indexes arrive in the order the format supplies them. Any index other than 0 or
            // DECODE_DONE aborts with UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    p0 = composite.decodeStringElement(descriptor, 0)
                    field = field or 1
                }
                else -> {
                    throw UnknownFieldException(index)
                }
            }
        }

        // The structure is closed only after the loop ends, so the decoder finishes the whole
        // structure before the object is built.
        composite.endStructure(descriptor)
        return BioAuth(
            field,
            p0,
            null,
        )
    }

    /**
     * The serializers are listed one per descriptor element, in element order, so index 0 lines up
     * with the string used for pass.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
        )
    }

    override fun serialize(encoder: Encoder, value: BioAuth) {
        val composite = encoder.beginStructure(descriptor)
        BioAuth.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
