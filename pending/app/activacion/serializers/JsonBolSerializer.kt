/*
 * Converts DatosActivacionJsonBol to and from a structure with one string element, genpds, using
 * the kotlinx.serialization encoder and decoder. deserialize reads element indices until
 * DECODE_DONE and builds the object from what it saw, while serialize always writes the single
 * element. The descriptor, childSerializers and both methods all assume genpds is element index 0,
 * so they must change together.
 */
package app.activacion.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object JsonBolSerializer : GeneratedSerializer<DatosActivacionJsonBol> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone.JsonBOL") {
            element("genpds", String.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): DatosActivacionJsonBol {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var genpds: String? = null
        var decoding = true
        // Becomes 1 once element 0 is read and stays 0 if the input lacks genpds; in that case the
        // constructor receives 0 along with a null value.
        var seenFields = 0
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    genpds = input.decodeStringElement(descriptor, 0)
                    seenFields = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return DatosActivacionJsonBol(seenFields, genpds)
    }

    /**
     * Must list one serializer per descriptor element, in the same index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun serialize(encoder: Encoder, value: DatosActivacionJsonBol) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.genpds)
        output.endStructure(descriptor)
    }
}
