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
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Converts SolicitudCrearPasskey.PubKeyCredParams to and from two elements, the string type at
 * index 0 and the integer alg at index 1.
 */
object PubKeyCredParamsSerializer : GeneratedSerializer<SolicitudCrearPasskey.PubKeyCredParams> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey.PubKeyCredParams", this, 2).apply {
            addElement("type", false)
            addElement("alg", false)
        }

    /**
     * The order must match the descriptor: StringSerializer serves type at 0 and IntSerializer
     * serves alg at 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, IntSerializer)

    override fun deserialize(decoder: Decoder): SolicitudCrearPasskey.PubKeyCredParams {
        var seenMarkers = 0
        var field0: String? = null
        // Holds 0 until alg is read, so a zero here cannot tell an absent alg from a sent 0; bit 1
        // (value 2) in the mask carries that distinction.
        var field1 = 0
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            // Indices other than 0, 1 and DECODE_DONE throw UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    field0 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                1 -> {
                    field1 = composite.decodeIntElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // With both elements present the mask is 1 or 2 = 3; the trailing null fills the
        // constructor's marker parameter.
        return SolicitudCrearPasskey.PubKeyCredParams(seenMarkers, field0, field1, null)
    }

    override fun serialize(encoder: Encoder, value: SolicitudCrearPasskey.PubKeyCredParams) {
        val composite = encoder.beginStructure(descriptor)
        // Encoding is delegated to the class's generated write$Self, between beginStructure and
        // endStructure.
        SolicitudCrearPasskey.PubKeyCredParams.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
