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
 * Converts RespuestaValidarPasskey.Response to and from four required strings, clientDataJSON,
 * authenticatorData, signature and userHandle, at indices 0 to 3;
 * RespuestaValidarPasskeySerializer uses it for its element 0.
 */
object RespuestaValidarPasskeyResponseSerializer : GeneratedSerializer<RespuestaValidarPasskey.Response> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.RespuestaValidarPasskey.Response", this, 4).apply {
            // Every element here is registered with false, so each is required and has no fallback
            // default.
            addElement("clientDataJSON", false)
            addElement("authenticatorData", false)
            addElement("signature", false)
            addElement("userHandle", false)
        }

    /**
     * Four string serializers, one per element, in descriptor order; changing the type of one
     * element means changing its entry here and its decode call below.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): RespuestaValidarPasskey.Response {
        // The mask reaches 15 when all four strings are read; for example, userHandle absent
        // leaves bit 3 unset and gives 7.
        var seenMarkers = 0
        var field0: String? = null
        var field1: String? = null
        var field2: String? = null
        var field3: String? = null
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            // The input may supply elements in any order; the branch taken depends on the index
            // the decoder reports, and unknown indices throw UnknownFieldException.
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
                    field2 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                3 -> {
                    field3 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The four locals may be null if their element was absent; the mask tells the constructor
        // which were really decoded, and the trailing null fills its marker parameter.
        return RespuestaValidarPasskey.Response(seenMarkers, field0, field1, field2, field3, null)
    }

    override fun serialize(encoder: Encoder, value: RespuestaValidarPasskey.Response) {
        val composite = encoder.beginStructure(descriptor)
        // The class's generated write$Self writes the four strings into the structure opened
        // above.
        RespuestaValidarPasskey.Response.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
