// The plugin-generated serializer classes of kotlinx.serialization are internal API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package net.gardaro.samfpagomovil.main.passkeys.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonNames

/**
 * Converts SolicitudCrearPasskey to and from eight elements, combining plain values with nested
 * objects and lists handled by RelyingPartySerializer2, UserSerializer,
 * AuthenticatorSelectionSerializer and the class's own child serializer array. Element indices 0
 * to 7 are shared by the descriptor, childSerializers and the when branches in deserialize, and
 * the mask built during decoding records which of them arrived.
 */
object SolicitudCrearPasskeySerializer : GeneratedSerializer<SolicitudCrearPasskey> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey", this, 8).apply {
            // Six elements are registered as required; only attestation and excludeCredentials are
            // registered as optional.
            addElement("challenge", false)
            addElement("rp", false)
            // pushAnnotation attaches to the element added last, here rp, so JSON input may also
            // name it relyingParty; moving this line below addElement("user") would attach the
            // alternate name to user instead.
            pushAnnotation(JsonNames("relyingParty"))
            addElement("user", false)
            addElement("pubKeyCredParams", false)
            addElement("timeout", false)
            // Optional and nullable: attestation may be absent, or sent as an explicit null, which
            // is why index 5 is read through the nullable string serializer.
            addElement("attestation", true)
            // Also optional and nullable; an explicit null for the exclusion list is accepted by
            // the nullable decode at index 6.
            addElement("excludeCredentials", true)
            addElement("authenticatorSelection", false)
        }

    /**
     * Entries follow element order: rp and user use the nested serializers, pubKeyCredParams and
     * excludeCredentials come from the class's child serializer array at indices 3 and 6, timeout
     * is a Long, and indices 5 and 6 are wrapped with nullable to match the nullable decode calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            StringSerializer,
            RelyingPartySerializer2,
            UserSerializer,
            SolicitudCrearPasskey.`$childSerializers`[3].value,
            LongSerializer,
            StringSerializer.nullable,
            (SolicitudCrearPasskey.`$childSerializers`[6].value as KSerializer<List<SolicitudCrearPasskey.ExcludeCredential>>).nullable,
            AuthenticatorSelectionSerializer
        )

    override fun deserialize(decoder: Decoder): SolicitudCrearPasskey {
        // Eight possible bits; all present gives 255, while omitting only the two optional
        // elements gives 255 - 32 - 64 = 159.
        var seenMarkers = 0
        var field0: String? = null
        var field1: SolicitudCrearPasskey.RelyingParty? = null
        var field2: SolicitudCrearPasskey.User? = null
        var field3: List<SolicitudCrearPasskey.PubKeyCredParams>? = null
        // Stays 0 until timeout is read; bit 4 (value 16) in the mask, not this value, shows
        // whether timeout was sent.
        var field4 = 0L
        var field5: String? = null
        var field6: List<SolicitudCrearPasskey.ExcludeCredential>? = null
        var field7: SolicitudCrearPasskey.AuthenticatorSelection? = null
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
                    // The previous value of rp is passed in; if rp appears twice, the later object
                    // replaces the earlier one.
                    field1 = composite.decodeSerializableElement(descriptor, index, RelyingPartySerializer2, field1)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                2 -> {
                    field2 = composite.decodeSerializableElement(descriptor, index, UserSerializer, field2)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                3 -> {
                    // The list serializer comes from the class's child serializer array, so any
                    // change to the list type there must stay consistent with this cast and with
                    // childSerializers.
                    field3 = composite.decodeSerializableElement(
                        descriptor,
                        index,
                        SolicitudCrearPasskey.`$childSerializers`[3].value as KSerializer<List<SolicitudCrearPasskey.PubKeyCredParams>>,
                        field3
                    )
                    seenMarkers = seenMarkers or (1 shl index)
                }
                4 -> {
                    field4 = composite.decodeLongElement(descriptor, index)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                5 -> {
                    // Accepts an explicit JSON null as well as a string; either case sets bit 5,
                    // so sending null still counts as present.
                    field5 = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, field5)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                6 -> {
                    // Same array, index 6, as childSerializers; a null list is accepted here and
                    // still sets bit 6.
                    field6 = composite.decodeNullableSerializableElement(
                        descriptor,
                        index,
                        SolicitudCrearPasskey.`$childSerializers`[6].value as KSerializer<List<SolicitudCrearPasskey.ExcludeCredential>>,
                        field6
                    )
                    seenMarkers = seenMarkers or (1 shl index)
                }
                7 -> {
                    // Decoded through the same object serializer that childSerializers lists at
                    // index 7.
                    field7 = composite.decodeSerializableElement(descriptor, index, AuthenticatorSelectionSerializer, field7)
                    seenMarkers = seenMarkers or (1 shl index)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The mask lets the constructor tell absent elements from decoded ones, including an
        // explicit null for the two optional ones; the trailing null fills the marker parameter.
        return SolicitudCrearPasskey(seenMarkers, field0, field1, field2, field3, field4, field5, field6, field7, null)
    }

    override fun serialize(encoder: Encoder, value: SolicitudCrearPasskey) {
        val composite = encoder.beginStructure(descriptor)
        // The class's generated write$Self writes the eight elements, calling the nested
        // serializers for rp, user, the lists and authenticatorSelection.
        SolicitudCrearPasskey.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
