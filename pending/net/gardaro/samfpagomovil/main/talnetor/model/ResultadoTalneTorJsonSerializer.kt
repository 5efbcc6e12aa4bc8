/*
 * Serializes ResultadoTalneTor.ObjetoJson, which holds a reference, a date-time string and an
 * isPagoCCE flag; ResultadoTalneTorParser.parseJsonResult decodes this type from a JSON string.
 * Elements 0, 1 and 2 keep the same order across the descriptor, serialize, deserialize and
 * childSerializers. Deserialize sets one bit per field it meets and requires all three bits before
 * building the object.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.ExperimentalSerializationApi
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonNames

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object ResultadoTalneTorJsonSerializer : GeneratedSerializer<ResultadoTalneTor.ObjetoJson> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor.ObjetoJson", this, 3
    ).apply {
        // All three elements are required (false); only referencia gets an alternative key, so
        // input may carry it as TrnId.
        addElement("referencia", false)
        pushAnnotation(JsonNames("TrnId"))
        addElement("fechaHora", false)
        addElement("isPagoCCE", false)
    }

    override fun serialize(encoder: Encoder, value: ResultadoTalneTor.ObjetoJson) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.referencia)
        composite.encodeStringElement(descriptor, 1, value.fechaHora)
        composite.encodeBooleanElement(descriptor, 2, value.isPagoCCE)
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ResultadoTalneTor.ObjetoJson {
        val composite = decoder.beginStructure(descriptor)
        var seen = 0
        // isPagoCCE needs a starting value because it is a non-null Boolean; if its key is absent,
        // the mask check below throws before this default is used.
        var isPagoCCE = false
        var referencia: String? = null
        var fechaHora: String? = null
        while (true) {
            val index = composite.decodeElementIndex(descriptor)
            if (index == CompositeDecoder.DECODE_DONE) break
            when (index) {
                0 -> {
                    referencia = composite.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    fechaHora = composite.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    isPagoCCE = composite.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Los tres campos son obligatorios
        if ((seen and 7) != 7) throwMissingFieldException(seen, 7, descriptor)
        return ResultadoTalneTor.ObjetoJson(referencia!!, fechaHora!!, isPagoCCE)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Serializers are listed in element-index order, matching the descriptor.
        return arrayOf(String.serializer(), String.serializer(), Boolean.serializer())
    }
}
