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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Converts SolicitudCrearPasskey.AuthenticatorSelection to and from four named elements; the
 * descriptor, childSerializers and the when branches in deserialize all use the same positions 0
 * to 3, so adding, removing or reordering an element means changing all three together.
 */
object AuthenticatorSelectionSerializer : GeneratedSerializer<SolicitudCrearPasskey.AuthenticatorSelection> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey.AuthenticatorSelection", this, 4).apply {
            // The false flag registers the element as required; in this descriptor only
            // requireResidentKey is registered as optional.
            addElement("authenticatorAttachment", false)
            addElement("requireResidentKey", true)
            addElement("residentKey", false)
            addElement("userVerification", false)
        }

    /**
     * Entry order follows element indices: a string for authenticatorAttachment at 0, a boolean
     * for requireResidentKey at 1, and strings at 2 and 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, BooleanSerializer, StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): SolicitudCrearPasskey.AuthenticatorSelection {
        // Bit i is set once element i is read; with all four present the mask is 1+2+4+8 = 15, and
        // with requireResidentKey absent it is 1+4+8 = 13.
        var seenMarkers = 0
        var field0: String? = null
        // Stays false when requireResidentKey is absent; the unset bit 1 in the mask, not this
        // value, shows that the element was never sent.
        var field1 = false
        var field2: String? = null
        var field3: String? = null
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            // Any index other than DECODE_DONE and 0 to 3 ends decoding with
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    field0 = composite.decodeStringElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                1 -> {
                    field1 = composite.decodeBooleanElement(descriptor, index)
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
        // The structure is closed only after DECODE_DONE, so the decoder finishes the object
        // before the instance is built.
        composite.endStructure(descriptor)
        // The mask tells the generated constructor which elements were actually decoded; the
        // trailing null fills its marker parameter.
        return SolicitudCrearPasskey.AuthenticatorSelection(seenMarkers, field0, field1, field2, field3, null)
    }

    override fun serialize(encoder: Encoder, value: SolicitudCrearPasskey.AuthenticatorSelection) {
        val composite = encoder.beginStructure(descriptor)
        // Writing the fields is left to the class's generated write$Self method, called between
        // opening and closing the same structure.
        SolicitudCrearPasskey.AuthenticatorSelection.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
