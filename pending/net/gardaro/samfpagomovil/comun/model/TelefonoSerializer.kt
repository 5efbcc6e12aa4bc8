/*
 * Reads and writes InstrumentoInmediato.Telefono with kotlinx.serialization as a structure holding
 * a required string valor and an optional metodo of type InstrumentoInmediato.Metodo. The metodo
 * element uses the serializer at index 1 of Telefono's `$childSerializers`, the same one that
 * childSerializers reports. Decoding builds a presence bit mask from the indexes it sees and
 * passes it with both values to the mask-taking constructor. Encoding delegates to Telefono's own
 * write method.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TelefonoSerializer : GeneratedSerializer<InstrumentoInmediato.Telefono> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Telefono", this, 2
    ).apply {
        addElement("valor", false)
        // Because metodo is marked optional, input may omit it. In that case bit 2 stays clear and
        // p1 reaches the constructor as null.
        addElement("metodo", true)
    }

    override fun deserialize(decoder: Decoder): InstrumentoInmediato.Telefono {
        val composite = decoder.beginStructure(descriptor)
        var p0: String? = null
        var p1: InstrumentoInmediato.Metodo? = null
        // For example, input with only valor gives a mask of 1, and input with both elements gives
        // 3.
        var field: Int = 0

        var loop = true
        while (loop) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    p0 = composite.decodeStringElement(descriptor, 0)
                    field = field or 1
                }
                1 -> {
                    // The current p1 is passed in as the previous value. The result is cast back
                    // because the serializer lookup is typed KSerializer<*>.
                    p1 = composite.decodeSerializableElement(
                        descriptor, 1,
                        InstrumentoInmediato.Telefono.`$childSerializers`[1].value as KSerializer<*>, p1
                    ) as InstrumentoInmediato.Metodo?
                    field = field or 2
                }
                else -> {
                    // Only indexes 0 and 1 are accepted. Any other index throws
                    // UnknownFieldException.
                    throw UnknownFieldException(index)
                }
            }
        }

        // The structure is closed only after DECODE_DONE, so the decoder finishes reading before
        // Telefono is built.
        composite.endStructure(descriptor)
        return InstrumentoInmediato.Telefono(
            field,
            p0,
            p1,
            null,
        )
    }

    /**
     * Entries follow descriptor order, so index 1 returns the same Metodo serializer that
     * deserialize uses.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            InstrumentoInmediato.Telefono.`$childSerializers`[1].value as KSerializer<*>,
        )
    }

    /**
     * Whether metodo is written when it holds its default is decided inside Telefono's write
     * method, not here.
     */
    override fun serialize(encoder: Encoder, value: InstrumentoInmediato.Telefono) {
        val composite = encoder.beginStructure(descriptor)
        InstrumentoInmediato.Telefono.`write$Self$app_produccionRelease`(
            value,
            composite,
            descriptor
        )
        composite.endStructure(descriptor)
    }
}
