/*
 * Converts Autorizacion.Password to and from kotlinx.serialization formats as one string element,
 * pass. Decoding loops until the format signals the end with -1 and sets bit 1 of the mask when
 * pass was read. It then builds Password from the mask and the value; an empty object leaves pass
 * null and the mask at 0. Encoding hands the field writes to Password.write$Self.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object PasswordSerializer : GeneratedSerializer<Autorizacion.Password> {
    override fun deserialize(decoder: Decoder): Autorizacion.Password {
        val structure = decoder.beginStructure(descriptor)
        var complete = false
        // Campos recibidos, un bit por campo
        var seen = 0

        var pass: String? = null

        while (!complete) {
            when (val index = structure.decodeElementIndex(descriptor)) {
                -1 -> complete = true
                0 -> {
                    pass = structure.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        return Autorizacion.Password(seen, pass, null)
    }

    override fun serialize(encoder: Encoder, value: Autorizacion.Password) {
        val structure = encoder.beginStructure(descriptor)
        Autorizacion.Password.`write$Self`(value, structure, descriptor)
        structure.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
    )

    override val descriptor: SerialDescriptor = run {
        // PASSWORD is the type's serial name, used in place of a class path wherever the format
        // identifies the type, so it must stay in step with data already encoded under it.
        val fieldset = PluginGeneratedSerialDescriptor("PASSWORD", this, 1)
        fieldset.addElement("pass", false)
        fieldset
    }
}
