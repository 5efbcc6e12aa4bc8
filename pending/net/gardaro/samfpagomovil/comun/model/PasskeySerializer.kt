/*
 * Converts Autorizacion.Passkey to and from kotlinx.serialization formats as a single element,
 * uuidPasskey, carried as a string through UuidSerializer. Decoding records in a bit mask whether
 * the element was read and passes the mask and the UUID to the Passkey constructor. Encoding
 * delegates to Passkey.write$Self.
 */
package net.gardaro.samfpagomovil.comun.model

import java.util.UUID
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object PasskeySerializer : GeneratedSerializer<Autorizacion.Passkey> {
    override fun deserialize(decoder: Decoder): Autorizacion.Passkey {
        val structure = decoder.beginStructure(descriptor)
        var complete = false
        // Campos recibidos, un bit por campo
        var seen = 0

        var uuidPasskey: UUID? = null

        while (!complete) {
            when (val index = structure.decodeElementIndex(descriptor)) {
                -1 -> complete = true
                0 -> {
                    // UuidSerializer applies UUID.fromString, so text that is not a valid UUID
                    // ends decoding with an IllegalArgumentException.
                    uuidPasskey = structure.decodeSerializableElement(
                        descriptor,
                        0,
                        UuidSerializer,
                        uuidPasskey,
                    )
                    seen = seen or 1
                }

                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        return Autorizacion.Passkey(seen, uuidPasskey, null)
    }

    override fun serialize(encoder: Encoder, value: Autorizacion.Passkey) {
        val structure = encoder.beginStructure(descriptor)
        Autorizacion.Passkey.`write$Self`(value, structure, descriptor)
        structure.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        UuidSerializer,
    )

    override val descriptor: SerialDescriptor = run {
        // The serial name is the short PASSKEY instead of a class path. kotlinx.serialization
        // identifies the type by this name, for example as the discriminator value when the type
        // is encoded polymorphically, so changing it changes the encoded data.
        val fieldset = PluginGeneratedSerialDescriptor("PASSKEY", this, 1)
        fieldset.addElement("uuidPasskey", false)
        fieldset
    }
}
