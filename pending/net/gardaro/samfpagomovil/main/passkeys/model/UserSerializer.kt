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
 * Converts SolicitudCrearPasskey.User to and from three required strings, id, name and
 * displayName, at indices 0 to 2; SolicitudCrearPasskeySerializer uses it for its user element at
 * index 2.
 */
object UserSerializer : GeneratedSerializer<SolicitudCrearPasskey.User> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey.User", this, 3).apply {
            // All three elements are registered with false, so each is required; the order here
            // sets the indices that childSerializers and the when branches depend on.
            addElement("id", false)
            addElement("name", false)
            addElement("displayName", false)
        }

    /**
     * One string serializer per element, in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(StringSerializer, StringSerializer, StringSerializer)

    override fun deserialize(decoder: Decoder): SolicitudCrearPasskey.User {
        // Each element sets its own bit; for example, id and displayName present without name
        // gives 1 or 4 = 5.
        var seenMarkers = 0
        var field0: String? = null
        var field1: String? = null
        var field2: String? = null
        val composite = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            // Elements are handled in whatever order the input supplies; any index other than 0 to
            // 2 and DECODE_DONE throws UnknownFieldException.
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
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // The three locals may still be null when their element was absent; the mask tells the
        // constructor which were decoded, and the trailing null fills its marker parameter.
        return SolicitudCrearPasskey.User(seenMarkers, field0, field1, field2, null)
    }

    override fun serialize(encoder: Encoder, value: SolicitudCrearPasskey.User) {
        val composite = encoder.beginStructure(descriptor)
        // The class's generated write$Self writes id, name and displayName into the structure
        // opened above.
        SolicitudCrearPasskey.User.`write$Self$app_produccionRelease`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }
}
