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
 * Converts SolicitudCrearPasskey.RelyingParty to and from two required strings, name at index 0
 * and id at index 1; note that name comes first here.
 */
object RelyingPartySerializer2 : GeneratedSerializer<SolicitudCrearPasskey.RelyingParty> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey.RelyingParty", this, 2).apply {
            // Element order sets the indices used by childSerializers and by the when branches
            // below, so swapping these two lines swaps which field each decoded value lands in.
            addElement("name", false)
            addElement("id", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): SolicitudCrearPasskey.RelyingParty {
        // Only bits 0 and 1 can be set: 1 for name, 2 for id, 3 for both.
        var seenMarkers = 0
        var field0: String? = null
        var field1: String? = null
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            // Each iteration reads one element in whatever order the input supplies; indices other
            // than 0, 1 and DECODE_DONE throw UnknownFieldException.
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
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // field0 and field1 may still be null here if an element was absent; the mask passed
        // alongside tells the constructor which ones were read.
        return SolicitudCrearPasskey.RelyingParty(seenMarkers, field0, field1, null)
    }

    override fun serialize(encoder: Encoder, value: SolicitudCrearPasskey.RelyingParty) {
        val composite = encoder.beginStructure(descriptor)
        // The class's generated write$Self writes name and id into the open structure.
        SolicitudCrearPasskey.RelyingParty.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
