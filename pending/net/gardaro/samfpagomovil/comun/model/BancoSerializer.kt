/*
 * Converts Banco to and from kotlinx.serialization formats as five elements: codigo and nombre as
 * strings, and three Boolean status flags read and written through StatusSerializer. Decoding
 * loops over the element indices the format returns and records each element read in a bit mask.
 * It then builds Banco from the mask and the values. Encoding lets Banco.write$Self write the
 * fields between beginStructure and endStructure. The element order in the descriptor, the when
 * branches and childSerializers must all agree.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonNames

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object BancoSerializer : GeneratedSerializer<Banco> {
    override fun deserialize(decoder: Decoder): Banco {
        val structure = decoder.beginStructure(descriptor)
        var complete = false
        // Campos recibidos, un bit por campo
        var seen = 0

        var codigo: String? = null
        var nombre: String? = null
        var isActivoPersonal = false
        var isActivoJuridico = false
        var isActivoRespuesta = false

        while (!complete) {
            when (val index = structure.decodeElementIndex(descriptor)) {
                -1 -> complete = true
                0 -> {
                    codigo = structure.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    nombre = structure.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    // The flags are decoded through StatusSerializer rather than as plain
                    // booleans, so their encoded form is whatever that serializer reads; the
                    // current value is passed in as the previous value.
                    isActivoPersonal = structure.decodeSerializableElement(
                        descriptor,
                        2,
                        StatusSerializer,
                        isActivoPersonal,
                    )
                    seen = seen or 4
                }

                3 -> {
                    isActivoJuridico = structure.decodeSerializableElement(
                        descriptor,
                        3,
                        StatusSerializer,
                        isActivoJuridico,
                    )
                    seen = seen or 8
                }

                4 -> {
                    isActivoRespuesta = structure.decodeSerializableElement(
                        descriptor,
                        4,
                        StatusSerializer,
                        isActivoRespuesta,
                    )
                    // 0x10 is the bit for element 4, so an input with all five elements gives seen
                    // = 1 or 2 or 4 or 8 or 0x10 = 31.
                    seen = seen or 0x10
                }

                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        return Banco(seen, codigo, nombre, isActivoPersonal, isActivoJuridico, isActivoRespuesta, null)
    }

    override fun serialize(encoder: Encoder, value: Banco) {
        val structure = encoder.beginStructure(descriptor)
        Banco.`write$Self`(value, structure, descriptor)
        structure.endStructure(descriptor)
    }

    /**
     * Listed in element order; the descriptor takes its element serializers from this array, so it
     * must follow any change to the addElement sequence.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        StatusSerializer,
        StatusSerializer,
        StatusSerializer,
    )

    override val descriptor: SerialDescriptor = run {
        val fieldset = PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.comun.model.Banco", this, 5)
        fieldset.addElement("codigo", false)
        fieldset.addElement("nombre", false)
        // codigo gets no alternative name. This annotation follows nombre, so content is accepted
        // for nombre, and statuscodigo, statusjuridico and statusr below map to the three flags in
        // that order.
        fieldset.pushAnnotation(JsonNames("content"))
        fieldset.addElement("isActivoPersonal", false)
        fieldset.pushAnnotation(JsonNames("statuscodigo"))
        fieldset.addElement("isActivoJuridico", false)
        fieldset.pushAnnotation(JsonNames("statusjuridico"))
        fieldset.addElement("isActivoRespuesta", false)
        fieldset.pushAnnotation(JsonNames("statusr"))
        fieldset
    }
}
