/*
 * Converts Monto to and from kotlinx.serialization formats as two elements, valor and moneda.
 * Decoding reads valor with BigDecimalAsStringSerializer and moneda with MonedaCodigoSerializer.
 * It records each element read in a bit mask and passes the mask and the values to the Monto
 * constructor. Encoding leaves the field writes to Monto.write$Self.
 */
package net.gardaro.samfpagomovil.comun.model

import java.math.BigDecimal
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object MontoSerializer : GeneratedSerializer<Monto> {
    override fun deserialize(decoder: Decoder): Monto {
        val structure = decoder.beginStructure(descriptor)
        var complete = false
        // Campos recibidos, un bit por campo
        var seen = 0

        var valor: BigDecimal? = null
        var moneda: Moneda? = null

        while (!complete) {
            when (val index = structure.decodeElementIndex(descriptor)) {
                -1 -> complete = true
                0 -> {
                    valor = structure.decodeSerializableElement(
                        descriptor,
                        0,
                        BigDecimalAsStringSerializer,
                        valor,
                    )
                    seen = seen or 1
                }

                1 -> {
                    // MonedaCodigoSerializer reads a plain string code and replaces BS with VES,
                    // so an input moneda of "BS" yields Moneda("VES").
                    moneda = structure.decodeSerializableElement(
                        descriptor,
                        1,
                        MonedaCodigoSerializer,
                        moneda,
                    )
                    // When only moneda is present, seen is 2 and valor stays null when it is
                    // passed to the constructor.
                    seen = seen or 2
                }

                else -> throw UnknownFieldException(index)
            }
        }
        structure.endStructure(descriptor)
        return Monto(seen, valor, moneda, null)
    }

    override fun serialize(encoder: Encoder, value: Monto) {
        val structure = encoder.beginStructure(descriptor)
        Monto.`write$Self`(value, structure, descriptor)
        structure.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BigDecimalAsStringSerializer,
        MonedaCodigoSerializer,
    )

    override val descriptor: SerialDescriptor = run {
        // The serial name is the full class path. Both elements are added as non-optional, in the
        // order the when branches expect.
        val fieldset = PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.comun.model.Monto", this, 2)
        fieldset.addElement("valor", false)
        fieldset.addElement("moneda", false)
        fieldset
    }
}
