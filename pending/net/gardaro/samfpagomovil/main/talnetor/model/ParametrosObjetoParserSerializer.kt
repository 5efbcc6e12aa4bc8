/*
 * Serializes ParametrosTalneTorMonedaExtranjera.ObjetoParser with kotlinx.serialization; that
 * object holds a list of FiltroPersona and a list of DescripcionesFondos.ObjetoParser. The
 * descriptor, serialize, deserialize and childSerializers all refer to the two fields by index 0
 * and 1, so their order must stay the same in all four. Decoding loops over the keys the decoder
 * reports and records each field in a bit mask. It fails unless both fields were present.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.comun.model.DescripcionesFondos
import net.gardaro.samfpagomovil.comun.model.FiltroPersona

// ===
// Implementación para serialización de ParametrosTalneTorMonedaExtranjera.ObjetoParser
// ===
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object ParametrosObjetoParserSerializer : GeneratedSerializer<ParametrosTalneTorMonedaExtranjera.ObjetoParser> {
    /**
     * The list serializers are built once and shared by serialize, deserialize and
     * childSerializers, so all three use the same element serializers.
     */
    private val filtrosPersonaSerializer = ListSerializer(FiltroPersona.serializer())
    private val descripcionesSerializer = ListSerializer(DescripcionesFondos.ObjetoParser.serializer())

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTorMonedaExtranjera.ObjetoParser", this, 2
    ).apply {
        // Both elements are marked non-optional (false). Each pushAnnotation attaches to the
        // element added just before it, so JsonNames("filtro") gives filtrosPersona an alternative
        // JSON key, and JsonNames("Descripciones") does the same for descripciones.
        addElement("filtrosPersona", false)
        pushAnnotation(JsonNames("filtro"))
        addElement("descripciones", false)
        pushAnnotation(JsonNames("Descripciones"))
    }

    override fun serialize(encoder: Encoder, value: ParametrosTalneTorMonedaExtranjera.ObjetoParser) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor, 0, filtrosPersonaSerializer, value.filtrosPersona)
        composite.encodeSerializableElement(descriptor, 1, descripcionesSerializer, value.descripciones)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ParametrosTalneTorMonedaExtranjera.ObjetoParser {
        val composite = decoder.beginStructure(descriptor)
        // Bit 1 marks filtrosPersona and bit 2 marks descripciones.
        var seen = 0
        var filtrosPersona: List<FiltroPersona>? = null
        var descripciones: List<DescripcionesFondos.ObjetoParser>? = null
        while (true) {
            val index = composite.decodeElementIndex(descriptor)
            // The loop ends only when the decoder reports DECODE_DONE; an index outside 0..1
            // raises UnknownFieldException.
            if (index == CompositeDecoder.DECODE_DONE) break
            when (index) {
                0 -> {
                    filtrosPersona = composite.decodeSerializableElement(descriptor, 0, filtrosPersonaSerializer, filtrosPersona)
                    seen = seen or 1
                }
                1 -> {
                    descripciones = composite.decodeSerializableElement(descriptor, 1, descripcionesSerializer, descripciones)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Ambos campos son obligatorios
        if ((seen and 3) != 3) throwMissingFieldException(seen, 3, descriptor)
        return ParametrosTalneTorMonedaExtranjera.ObjetoParser(filtrosPersona!!, descripciones!!)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(filtrosPersonaSerializer, descripcionesSerializer)
    }
}
