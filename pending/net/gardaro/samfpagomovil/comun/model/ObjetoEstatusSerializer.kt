/*
 * Reads and writes InstrumentoInmediato.ObjetoEstatus with kotlinx.serialization as a two-element
 * structure: a required string numeroReferencia and a required estatus of type
 * ResultadoOperacion.Status. The estatus element is handled by the serializer stored at index 1 of
 * ObjetoEstatus's `$childSerializers`, and childSerializers reports that same serializer. Decoding
 * gathers elements by index into a presence bit mask and passes it to the mask-taking constructor.
 * Encoding delegates to ObjetoEstatus's own write method.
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
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

@OptIn(InternalSerializationApi::class)
object ObjetoEstatusSerializer : GeneratedSerializer<InstrumentoInmediato.ObjetoEstatus> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.ObjetoEstatus",
        this,
        2
    ).apply {
        addElement("numeroReferencia", false)
        addElement("estatus", false)
    }

    override fun deserialize(decoder: Decoder): InstrumentoInmediato.ObjetoEstatus {
        val composite = decoder.beginStructure(descriptor)
        var p0: String? = null
        var p1: ResultadoOperacion.Status? = null
        // Bit 1 marks numeroReferencia and bit 2 marks estatus. Both present yields 3, while only
        // estatus yields 2.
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
                    // The current p1 is passed in as the previous value for the element. The cast
                    // back to Status? is needed because the lookup yields KSerializer<*>.
                    p1 = composite.decodeSerializableElement(
                        descriptor, 1,
                        InstrumentoInmediato.ObjetoEstatus.`$childSerializers`[1].value as KSerializer<*>, p1
                    ) as ResultadoOperacion.Status?
                    field = field or 2
                }
                else -> {
                    // Only indexes 0 and 1 are known. Any other index ends decoding with
                    // UnknownFieldException, before endStructure runs.
                    throw UnknownFieldException(index)
                }
            }
        }

        composite.endStructure(descriptor)
        return InstrumentoInmediato.ObjetoEstatus(
            field,
            p0,
            p1,
            null,
        )
    }

    /**
     * The order must follow the descriptor: the string serializer for index 0, then the Status
     * serializer for index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
                InstrumentoInmediato.ObjetoEstatus.`$childSerializers`[1].value as KSerializer<*>,
        )
    }

    override fun serialize(encoder: Encoder, value: InstrumentoInmediato.ObjetoEstatus) {
        val composite = encoder.beginStructure(descriptor)
        InstrumentoInmediato.ObjetoEstatus.`write$Self$app_produccionRelease`(
            value,
            composite,
            descriptor
        )
        composite.endStructure(descriptor)
    }
}
