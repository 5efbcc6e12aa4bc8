/*
 * Converts Banco.BancoOperacionInmediata to and from kotlinx.serialization formats as four
 * elements: two strings and two booleans. Decoding reads the elements in whatever order the format
 * reports them. It keeps a bit mask of the elements read and passes the mask and the values to the
 * model's constructor. Encoding hands the field writes to the model's write$Self between
 * beginStructure and endStructure. The descriptor fixes the element order, names and alternative
 * JSON names, and every index in deserialize and childSerializers must match it.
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

/**
 * Serializador de un [Banco.BancoOperacionInmediata]
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object BancoOperacionInmediataSerializer : GeneratedSerializer<Banco.BancoOperacionInmediata> {
    override fun deserialize(decoder: Decoder): Banco.BancoOperacionInmediata {
        val structure = decoder.beginStructure(descriptor)
        var complete = false
        // Campos recibidos, un bit por campo
        var seen = 0

        // Strings start as null and booleans as false, so an element missing from the input
        // reaches the constructor with these values and its bit in seen left clear.
        var codigo: String? = null
        var nombre: String? = null
        var isActivoCuenta = false
        var isActivoTelefono = false

        while (!complete) {
            // decodeElementIndex returns -1 once the structure has no more elements, and any index
            // outside 0..3 raises UnknownFieldException.
            when (val index = structure.decodeElementIndex(descriptor)) {
                -1 -> complete = true
                0 -> {
                    codigo = structure.decodeStringElement(descriptor, 0)
                    // For example, input with only codigo and isActivoCuenta sets bits 1 and 4, so
                    // seen ends as 5.
                    seen = seen or 1
                }
                1 -> {
                    nombre = structure.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    isActivoCuenta = structure.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    isActivoTelefono = structure.decodeBooleanElement(descriptor, 3)
                    seen = seen or 8
                }
                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        return Banco.BancoOperacionInmediata(seen, codigo, nombre, isActivoCuenta, isActivoTelefono, null)
    }

    override fun serialize(encoder: Encoder, value: Banco.BancoOperacionInmediata) {
        val structure = encoder.beginStructure(descriptor)
        Banco.BancoOperacionInmediata.`write$Self`(value, structure, descriptor)
        structure.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
    )

    override val descriptor: SerialDescriptor = run {
        val fieldset = PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.comun.model.Banco.BancoOperacionInmediata", this, 4)
        // Each pushAnnotation attaches to the element added just before it, so JsonNames("codBan")
        // lets JSON input use codBan in place of codigo; separating these pairs would tag the
        // wrong element.
        fieldset.addElement("codigo", false)
        fieldset.pushAnnotation(JsonNames("codBan"))
        fieldset.addElement("nombre", false)
        fieldset.pushAnnotation(JsonNames("nomBan"))
        fieldset.addElement("isActivoCuenta", false)
        fieldset.pushAnnotation(JsonNames("CNTA"))
        fieldset.addElement("isActivoTelefono", false)
        fieldset.pushAnnotation(JsonNames("CELE"))
        fieldset
    }
}
