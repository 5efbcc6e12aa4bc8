// The plugin-generated serializer classes of kotlinx.serialization are internal API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.gardaro.samfpagomovil.main.passkeys.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Converts RespuestaCrearPasskey.Response to and from two strings, clientDataJSON and
 * attestationObject, and a list element, transports; all three are required, and positions 0 to 2
 * must agree across the descriptor, childSerializers and deserialize.
 */
object RespuestaCrearPasskeyResponseSerializer : GeneratedSerializer<RespuestaCrearPasskey.Response> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey.Response", this, 3).apply {
            addElement("clientDataJSON", false)
            addElement("attestationObject", false)
            addElement("transports", false)
        }

    /**
     * The list serializer for transports is not built here but taken from the class's own child
     * serializer array at index 2, matching the element index of transports.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer, RespuestaCrearPasskey.Response.`$childSerializers`[2].value)

    override fun deserialize(decoder: Decoder): RespuestaCrearPasskey.Response {
        var seenMarkers = 0
        var field0: String? = null
        var field1: String? = null
        // Typed List<String> so that the cast at the decode call below and the constructor
        // argument agree with the serializer taken from the child serializer array.
        var field2: List<String>? = null
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    field0 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                1 -> {
                    field1 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                2 -> {
                    // The current field2 is passed as the previous value of the element; the cast
                    // is needed because the child serializer array holds KSerializer<*>.
                    field2 = composite.decodeSerializableElement(
                        descriptor,
                        index,
                        RespuestaCrearPasskey.Response.`$childSerializers`[2].value as KSerializer<List<String>>,
                        field2
                    )
                    // Bit 2 (value 4) marks transports as seen; with all three elements present
                    // the mask is 7.
                    seenMarkers = seenMarkers or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The trailing null fills the constructor's marker parameter, and the mask tells it which
        // of the three elements were decoded.
        return RespuestaCrearPasskey.Response(seenMarkers, field0, field1, field2, null)
    }

    override fun serialize(encoder: Encoder, value: RespuestaCrearPasskey.Response) {
        val composite = encoder.beginStructure(descriptor)
        // The class's generated write$Self writes all three elements, including the list, through
        // the open structure.
        RespuestaCrearPasskey.Response.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
