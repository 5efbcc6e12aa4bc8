/*
 * Converts CuentaBancaria to and from kotlinx.serialization formats by listing its nine elements
 * by hand. The descriptor fixes each element's index, name and optional flag, and childSerializers
 * gives the matching serializers in the same index order. serialize hands the field writing to the
 * class's own write method. deserialize reads elements by index into locals, records in a bit mask
 * which ones arrived, and passes the mask and values to the constructor.
 */
package app.productos.parsing

import app.passkeys.FieldAlias
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.MonedaCodigoSerializer
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

object CuentaBancariaSerializer : GeneratedSerializer<CuentaBancaria> {
    override val descriptor: SerialDescriptor

    init {
        val generated = PluginGeneratedSerialDescriptor(
            "net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria", this, 9
        )
        // Element order sets the indices 0 to 8 that childSerializers and the deserialize branches
        // rely on, so reordering elements here breaks all three.
        generated.addElement("numero", false)
        generated.addElement("tipoProducto", false)
        // pushAnnotation attaches to the element added just before it, so this FieldAlias belongs
        // to tipoProducto and must stay directly after that addElement; the same holds for
        // codigoProducto and _saldoDisponible below.
        generated.pushAnnotation(FieldAlias(arrayOf("tipo"), 2))
        generated.addElement("descripcion", false)
        generated.addElement("codigoProducto", false)
        generated.pushAnnotation(FieldAlias(arrayOf("codigo"), 2))
        generated.addElement("moneda", false)
        // The true flag marks numeroCompleto, _saldoDiferido and _saldoBloqueado as optional, and
        // the other six elements are required.
        generated.addElement("numeroCompleto", true)
        generated.addElement("_saldoDisponible", false)
        generated.pushAnnotation(FieldAlias(arrayOf("saldo"), 2))
        generated.addElement("_saldoDiferido", true)
        generated.addElement("_saldoBloqueado", true)
        descriptor = generated
    }

    /**
     * Returned in element-index order: four strings, the currency serializer at 4, a string at 5,
     * then three BigDecimal-as-string serializers for 6 to 8.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer,
            stringSerializer,
            MonedaCodigoSerializer,
            stringSerializer,
            BigDecimalAsStringSerializer,
            BigDecimalAsStringSerializer,
            BigDecimalAsStringSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: CuentaBancaria) {
        val compositeOutput = encoder.beginStructure(descriptor)
        // Field writing is delegated to CuentaBancaria's own write method, called between
        // beginStructure and endStructure.
        CuentaBancaria.`write$Self$app_produccionRelease`(value, compositeOutput, descriptor)
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): CuentaBancaria {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var numero: String? = null
        var tipoProducto: String? = null
        var descripcion: String? = null
        var codigoProducto: String? = null
        var moneda: Moneda? = null
        var numeroCompleto: String? = null
        var saldoDisponible: BigDecimal? = null
        var saldoDiferido: BigDecimal? = null
        var saldoBloqueado: BigDecimal? = null
        // Each decoded element sets bit 1 shl index. For example, with only the six required
        // elements present the mask is 1+2+4+8+0x10+0x40 = 0x5F.
        var bitMask0 = 0
        var reading = true
        // Runs until the decoder returns -1, the library's end-of-structure value. A repeated
        // element overwrites its earlier value and its bit stays set.
        while (reading) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            // Any index other than -1 or 0 to 8 throws UnknownFieldException.
            when (index) {
                -1 -> reading = false
                0 -> {
                    numero = compositeDecoder.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    tipoProducto = compositeDecoder.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    descripcion = compositeDecoder.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    codigoProducto = compositeDecoder.decodeStringElement(descriptor, 3)
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    // The current value is passed as the previous value, so the serializer may
                    // merge with it when the element repeats.
                    moneda = compositeDecoder.decodeSerializableElement(descriptor, 4, MonedaCodigoSerializer, moneda)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    numeroCompleto = compositeDecoder.decodeStringElement(descriptor, 5)
                    bitMask0 = bitMask0 or 0x20
                }
                6 -> {
                    saldoDisponible = compositeDecoder.decodeSerializableElement(
                        descriptor, 6, BigDecimalAsStringSerializer, saldoDisponible
                    )
                    bitMask0 = bitMask0 or 0x40
                }
                7 -> {
                    saldoDiferido = compositeDecoder.decodeSerializableElement(
                        descriptor, 7, BigDecimalAsStringSerializer, saldoDiferido
                    )
                    bitMask0 = bitMask0 or 0x80
                }
                8 -> {
                    saldoBloqueado = compositeDecoder.decodeSerializableElement(
                        descriptor, 8, BigDecimalAsStringSerializer, saldoBloqueado
                    )
                    bitMask0 = bitMask0 or 0x100
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the last element read, matching the beginStructure above.
        compositeDecoder.endStructure(descriptor)

        // The mask goes first so the constructor receives which elements were read; elements that
        // never arrived are passed as null.
        return CuentaBancaria(
            bitMask0,
            numero,
            tipoProducto,
            descripcion,
            codigoProducto,
            moneda,
            numeroCompleto,
            saldoDisponible,
            saldoDiferido,
            saldoBloqueado,
            null
        )
    }
}
