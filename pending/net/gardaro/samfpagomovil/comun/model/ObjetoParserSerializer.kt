/*
 * Converts DescripcionesFondos.ObjetoParser to and from three string elements through
 * kotlinx.serialization. Both directions rely on the descriptor's element order of tipo, persona
 * and content. deserialize loops over decoded element indices until the decoder reports it is
 * done, storing each string and setting that element's bit. serialize hands the field writing to
 * the model's write$Self between beginStructure and endStructure.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ObjetoParserSerializer : GeneratedSerializer<DescripcionesFondos.ObjetoParser> {
    /**
     * All three elements are marked required, and their positions 0, 1 and 2 are the indices
     * matched in the decode loop below.
     */
    override val descriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.comun.model.DescripcionesFondos.ObjetoParser",
        ObjetoParserSerializer,
        3,
    ).apply {
        addElement("tipo", isOptional = false)
        addElement("persona", isOptional = false)
        addElement("content", isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer(), String.serializer())

    override fun deserialize(decoder: Decoder): DescripcionesFondos.ObjetoParser {
        // One bit per field that was read, checked by the constructor
        var bitMask0 = 0
        var tipo: String? = null
        var persona: String? = null
        var content: String? = null
        // It stays true until DECODE_DONE arrives. Decoders may return indices in any order, so
        // each branch is chosen by index, not by position.
        var safetyValue = true
        val compositeDecoder = decoder.beginStructure(descriptor)

        while (safetyValue) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> safetyValue = false
                0 -> {
                    tipo = compositeDecoder.decodeStringElement(descriptor, index)
                    // For index 0 this sets bit 1. Reading only tipo and content leaves the mask
                    // at 0b101, which is 5.
                    bitMask0 = bitMask0 or (1 shl index)
                }
                1 -> {
                    persona = compositeDecoder.decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                2 -> {
                    content = compositeDecoder.decodeStringElement(descriptor, index)
                    bitMask0 = bitMask0 or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure comes after the loop so the decoder closes the structure before the object
        // is built.
        compositeDecoder.endStructure(descriptor)
        return DescripcionesFondos.ObjetoParser(bitMask0, tipo, persona, content, null)
    }
    override fun serialize(encoder: Encoder, value: DescripcionesFondos.ObjetoParser) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        DescripcionesFondos.ObjetoParser.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.endStructure(descriptor)
    }
}
