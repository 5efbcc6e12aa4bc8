/*
 * Reads and writes DatosActivacionJsonBole as a structure holding one string element,
 * DesafioPagoElectronico. Decoding loops over the indices the decoder reports, keeps the string
 * for index 0 and stops at DECODE_DONE; encoding writes that element between beginStructure and
 * endStructure. Index 0 ties the descriptor, childSerializers, deserialize and serialize together.
 */
package app.activacion.serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object JsonBoleSerializer : GeneratedSerializer<DatosActivacionJsonBole> {

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone.JsonBOLE") {
            element("DesafioPagoElectronico", String.serializer().descriptor)
        }

    override fun deserialize(decoder: Decoder): DatosActivacionJsonBole {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var desafioPagoElectronico: String? = null
        var decoding = true
        // Either 0 or 1: it is set to 1 only when element 0 arrives, so input without
        // DesafioPagoElectronico yields 0 and a null value for the constructor.
        var seenFields = 0
        while (decoding) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> decoding = false
                0 -> {
                    desafioPagoElectronico = input.decodeStringElement(descriptor, 0)
                    seenFields = 1
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Reached only after DECODE_DONE; any index other than 0 throws UnknownFieldException
        // before the structure is closed.
        input.endStructure(descriptor)
        return DatosActivacionJsonBole(seenFields, desafioPagoElectronico)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun serialize(encoder: Encoder, value: DatosActivacionJsonBole) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.DesafioPagoElectronico)
        output.endStructure(descriptor)
    }
}
