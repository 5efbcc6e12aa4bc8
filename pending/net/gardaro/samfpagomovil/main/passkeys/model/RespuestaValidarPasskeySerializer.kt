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
 * Converts RespuestaValidarPasskey to and from five elements: a nested response object at index 0,
 * decoded through RespuestaValidarPasskeyResponseSerializer, and four strings at indices 1 to 4;
 * the nested serializer opens and closes its own structure inside this one.
 */
object RespuestaValidarPasskeySerializer : GeneratedSerializer<RespuestaValidarPasskey> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.RespuestaValidarPasskey", this, 5).apply {
            // Element 0 is the nested object; its serializer must match the first entry of
            // childSerializers and the one used in the index 0 branch.
            addElement("response", false)
            addElement("authenticatorAttachment", false)
            addElement("id", false)
            addElement("rawId", false)
            addElement("type", false)
        }

    /**
     * RespuestaValidarPasskeyResponseSerializer sits at index 0, so the descriptor for the nested
     * response object is reachable through this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(RespuestaValidarPasskeyResponseSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): RespuestaValidarPasskey {
        // With all five elements present the mask is 1+2+4+8+16 = 31; a missing response leaves
        // bit 0 unset and gives 30.
        var seenMarkers = 0
        var field0: RespuestaValidarPasskey.Response? = null
        var field1: String? = null
        var field2: String? = null
        var field3: String? = null
        var field4: String? = null
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    // The nested object is decoded in full by its own serializer; field0 is passed
                    // as the previous value of the element.
                    field0 = composite.decodeSerializableElement(descriptor, index, RespuestaValidarPasskeyResponseSerializer, field0)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                1 -> {
                    // Indices 1 to 4 are plain strings read directly from the composite decoder.
                    field1 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                2 -> {
                    field2 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                3 -> {
                    field3 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                4 -> {
                    field4 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask and five locals go to the generated constructor; the trailing null fills its
        // marker parameter.
        return RespuestaValidarPasskey(seenMarkers, field0, field1, field2, field3, field4, null)
    }

    override fun serialize(encoder: Encoder, value: RespuestaValidarPasskey) {
        val composite = encoder.beginStructure(descriptor)
        // The class's generated write$Self writes the nested response through its serializer and
        // then the four strings.
        RespuestaValidarPasskey.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
