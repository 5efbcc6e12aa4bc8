/*
 * Converts RespuestaSAMF to and from kotlinx.serialization's structured formats by hand. The
 * descriptor names four elements in index order: 0 estatus, 1 mensaje, 2 detalle, 3 codeline.
 * deserialize reads elements by that index into locals and records each one it sees in a bitmask.
 * serialize leaves the writing to RespuestaSAMF's write$Self. The descriptor indices, the child
 * serializer array, the bit positions and the constructor argument order must all stay in step.
 */
package net.gardaro.samfpagomovil.comun.samfconexion.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RespuestaSAMFSerializer : GeneratedSerializer<RespuestaSAMF> {
    /**
     * The second addElement argument marks an element optional, so mensaje and codeline may be
     * absent from the input while estatus and detalle are not marked so.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF",
            this,
            4
        ).apply {
            addElement("estatus", false)
            addElement("mensaje", true)
            addElement("detalle", false)
            addElement("codeline", true)
        }

    /**
     * The order matches the descriptor indices; index 0 is the Estatus serializer held lazily by
     * RespuestaSAMF, and the other three are plain strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            RespuestaSAMF.`$childSerializers`[0].value as KSerializer<*>, StringSerializer, StringSerializer, StringSerializer
        )
    }

    override fun deserialize(decoder: Decoder): RespuestaSAMF {
        var estatus: RespuestaSAMF.Estatus?
        var mensaje: String?
        var detalle: String?
        var codeline: String?
        var seenFields: Int

        // Each element read sets one bit (estatus 1, mensaje 2, detalle 4, codeline 8); input
        // holding only estatus and detalle leaves seenFields = 1 or 4 = 5.
        seenFields = 0
        codeline = null
        detalle = null
        mensaje = null
        val input = decoder.beginStructure(descriptor)
        val serializers = RespuestaSAMF.`$childSerializers`
        var reading = 1
        estatus = null
        while (reading != 0) {
            // decodeElementIndex returns -1 once no elements remain, which ends the loop; any
            // index outside 0..3 throws UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                throw UnknownFieldException(index)
                            }
                            else {
                                codeline = input.decodeStringElement(descriptor, 3)
                                seenFields = seenFields or 8
                            }
                        } else {
                            detalle = input.decodeStringElement(descriptor, 2)
                            seenFields = seenFields or 4
                        }
                    } else {
                        mensaje = input.decodeStringElement(descriptor, 1)
                        seenFields = seenFields or 2
                    }
                } else {
                    // estatus is the only element read through a nested serializer, and it may
                    // decode to null.
                    @Suppress("UNCHECKED_CAST")
                    estatus = input.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        (serializers[0].value) as KSerializer<RespuestaSAMF.Estatus>,
                        estatus
                    )
                    seenFields = seenFields or 1
                }
            } else {
                reading = 0
            }
        }
        input.endStructure(descriptor)
        // Elements never seen reach the constructor as null, and the bitmask tells it which of
        // them were actually supplied.
        return RespuestaSAMF(
            seenFields,
            estatus,
            mensaje,
            detalle,
            codeline,
            null
        )
    }

    /**
     * beginStructure and endStructure must bracket every element write that write$Self performs.
     */
    override fun serialize(encoder: Encoder, value: RespuestaSAMF) {
        val output = encoder.beginStructure(descriptor)
        RespuestaSAMF.`write$Self`(value, output, descriptor)
        output.endStructure(descriptor)
    }
}
