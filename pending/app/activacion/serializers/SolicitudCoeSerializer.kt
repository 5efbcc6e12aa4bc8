/*
 * Serializes SolicitudCOE as a structure with one string element, timestampCoe, with both
 * directions sharing the same one-element descriptor. Decoding collects that element and builds
 * the object from it. Encoding opens the structure and leaves the element writes to SolicitudCOE's
 * own write method before closing it.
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
import net.gardaro.samfpagomovil.activacion.model.SolicitudCOE

@OptIn(InternalSerializationApi::class)
object SolicitudCoeSerializer : GeneratedSerializer<SolicitudCOE> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.gardaro.samfpagomovil.activacion.model.SolicitudCOE") {
            element("timestampCoe", String.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): SolicitudCOE {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var decoding = true
        // Set to 1 when timestampCoe is decoded and left at 0 when it is missing; in that case
        // timestampCoe reaches the constructor as null.
        var seenFields = 0
        var timestampCoe: String? = null
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    timestampCoe = input.decodeStringElement(descriptor, 0)
                    seenFields = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The third constructor argument is always null here, because the descriptor has no
        // element from which it could be decoded.
        return SolicitudCOE(seenFields, timestampCoe, null)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun serialize(encoder: Encoder, value: SolicitudCOE) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // The descriptor is passed along so the write method can address elements by index inside
        // the structure opened above.
        SolicitudCOE.`write$Self$app_produccionRelease`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
