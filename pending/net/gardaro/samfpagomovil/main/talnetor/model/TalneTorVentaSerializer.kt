/*
 * Encodes and decodes TalneTor.Venta with kotlinx.serialization through a hand-built descriptor of
 * twelve elements, indices 0 to 11. Only the two accounts are required. The other ten are marked
 * optional, and deserialize fills any that did not appear with zero values or an empty
 * description. serialize still writes all twelve in index order, so encoded output always holds
 * every key. The descriptor, childSerializers, serialize and deserialize must keep the same
 * index-to-property and index-to-serializer mapping. Defaults are built only after the read loop
 * ends, because the zero amounts take their currency from the decoded accounts.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.MontoSerializer
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.productos.parsing.CuentaBancariaSerializer
import java.math.BigDecimal

@OptIn(InternalSerializationApi::class)
object TalneTorVentaSerializer : GeneratedSerializer<TalneTor.Venta> {
    /**
     * The order of these calls sets the indices: cuentaOrigen is 0, cuentaDestino is 1 and
     * descripcionDestino is 11.
     */
    override val descriptor = buildClassSerialDescriptor(
        "net.gardaro.samfpagomovil.main.talnetor.model.TalneTor.Venta"
    ) {
        // The two accounts carry no isOptional flag, so the descriptor reports them as required.
        element("cuentaOrigen", CuentaBancariaSerializer.descriptor)
        element("cuentaDestino", CuentaBancariaSerializer.descriptor)
        // isOptional lets a decoder leave out elements 2 to 11 without failing. The substitute
        // values come from deserialize, not from here.
        element("tasaVenta", BigDecimalAsStringSerializer.descriptor, isOptional = true)
        element("porcentajeComisionExchange", BigDecimalAsStringSerializer.descriptor, isOptional = true)
        element("comisionExchange", MontoSerializer.descriptor, isOptional = true)
        element("comisionTalneTor", MontoSerializer.descriptor, isOptional = true)
        element("impuestoExchange", MontoSerializer.descriptor, isOptional = true)
        element("impuestoTalneTor", MontoSerializer.descriptor, isOptional = true)
        element("subTotal", MontoSerializer.descriptor, isOptional = true)
        element("montoTotal", MontoSerializer.descriptor, isOptional = true)
        // Both descriptions are plain strings and are written with encodeStringElement.
        element<String>("descripcionOrigen", isOptional = true)
        element<String>("descripcionDestino", isOptional = true)
    }

    /**
     * One serializer per index, matching the descriptor: two accounts, two BigDecimal values, six
     * Monto values and two strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            CuentaBancariaSerializer,
            CuentaBancariaSerializer,
            BigDecimalAsStringSerializer,
            BigDecimalAsStringSerializer,
            MontoSerializer,
            MontoSerializer,
            MontoSerializer,
            MontoSerializer,
            MontoSerializer,
            MontoSerializer,
            String.serializer(),
            String.serializer()
        )
    }

    /**
     * Writes every element in index order, optional ones included. A default value such as a zero
     * Monto is written out like any other.
     */
    override fun serialize(encoder: Encoder, value: TalneTor.Venta) {
        encoder
            .beginStructure(descriptor)
            .run {
                encodeSerializableElement(descriptor, 0, CuentaBancariaSerializer, value.cuentaOrigen)
                encodeSerializableElement(descriptor, 1, CuentaBancariaSerializer, value.cuentaDestino)
                // Indices 2 and 3 are the two BigDecimal values, both handled by
                // BigDecimalAsStringSerializer.
                encodeSerializableElement(descriptor, 2, BigDecimalAsStringSerializer, value.tasaVenta)
                encodeSerializableElement(
                    descriptor,
                    3,
                    BigDecimalAsStringSerializer,
                    value.porcentajeComisionExchange
                )
                // Indices 4 to 9 are the six Monto values, in the same order as the descriptor.
                encodeSerializableElement(descriptor, 4, MontoSerializer, value.comisionExchange)
                encodeSerializableElement(descriptor, 5, MontoSerializer, value.comisionTalneTor)
                encodeSerializableElement(descriptor, 6, MontoSerializer, value.impuestoExchange)
                encodeSerializableElement(descriptor, 7, MontoSerializer, value.impuestoTalneTor)
                encodeSerializableElement(descriptor, 8, MontoSerializer, value.subTotal)
                encodeSerializableElement(descriptor, 9, MontoSerializer, value.montoTotal)
                encodeStringElement(descriptor, 10, value.descripcionOrigen)
                encodeStringElement(descriptor, 11, value.descripcionDestino)
                // Closes the structure after index 11.
                endStructure(descriptor)
            }
    }

    /**
     * Collects whatever keys appear into nullable locals, then builds the Venta, using defaults
     * for any optional keys that were absent.
     */
    override fun deserialize(decoder: Decoder): TalneTor.Venta {
        return decoder
            .beginStructure(descriptor)
            .run {
                // A local that is still null after the loop means its key never appeared.
                var cuentaOrigen: CuentaBancaria? = null
                var cuentaDestino: CuentaBancaria? = null
                var tasaVenta: BigDecimal? = null
                var porcentajeComisionExchange: BigDecimal? = null
                var comisionExchange: Monto? = null
                var comisionTalneTor: Monto? = null
                var impuestoExchange: Monto? = null
                var impuestoTalneTor: Monto? = null
                var subTotal: Monto? = null
                var montoTotal: Monto? = null
                var descripcionOrigen: String? = null
                var descripcionDestino: String? = null
                var decode = true
                while (decode) {
                    // Indices arrive in input order, and each case assigns its local, so the value
                    // decoded last for a key is the one kept.
                    when (val index = decodeElementIndex(descriptor)) {
                        DECODE_DONE -> decode = false
                        0 -> cuentaOrigen = decodeSerializableElement(descriptor, 0, CuentaBancariaSerializer, cuentaOrigen)
                        1 -> cuentaDestino = decodeSerializableElement(descriptor, 1, CuentaBancariaSerializer, cuentaDestino)
                        2 -> tasaVenta = decodeSerializableElement(descriptor, 2, BigDecimalAsStringSerializer, tasaVenta)
                        3 -> porcentajeComisionExchange = decodeSerializableElement(descriptor, 3, BigDecimalAsStringSerializer, porcentajeComisionExchange)
                        4 -> comisionExchange = decodeSerializableElement(descriptor, 4, MontoSerializer, comisionExchange)
                        5 -> comisionTalneTor = decodeSerializableElement(descriptor, 5, MontoSerializer, comisionTalneTor)
                        6 -> impuestoExchange = decodeSerializableElement(descriptor, 6, MontoSerializer, impuestoExchange)
                        7 -> impuestoTalneTor = decodeSerializableElement(descriptor, 7, MontoSerializer, impuestoTalneTor)
                        8 -> subTotal = decodeSerializableElement(descriptor, 8, MontoSerializer, subTotal)
                        9 -> montoTotal = decodeSerializableElement(descriptor, 9, MontoSerializer, montoTotal)
                        // The descriptions decode as plain strings, matching encodeStringElement
                        // in serialize.
                        10 -> descripcionOrigen = decodeStringElement(descriptor, 10)
                        11 -> descripcionDestino = decodeStringElement(descriptor, 11)
                        else -> throw UnknownFieldException(index)
                    }
                }
                // Example: input with only the two accounts gives zero for tasaVenta and
                // porcentajeComisionExchange. It gives zero in cuentaDestino.moneda for
                // comisionExchange through subTotal, zero in cuentaOrigen.moneda for montoTotal,
                // and an empty string for both descriptions.
                endStructure(descriptor)

                // An optional key that never appeared takes the class's default; a missing account
                // leaves its local null, and its !! then throws NullPointerException.
                TalneTor.Venta(
                    cuentaOrigen = cuentaOrigen!!,
                    cuentaDestino = cuentaDestino!!,
                    tasaVenta = tasaVenta ?: BigDecimal.ZERO,
                    porcentajeComisionExchange = porcentajeComisionExchange ?: BigDecimal.ZERO,
                    comisionExchange = comisionExchange ?: Monto(BigDecimal.ZERO, cuentaDestino.moneda),
                    comisionTalneTor = comisionTalneTor ?: Monto(BigDecimal.ZERO, cuentaDestino.moneda),
                    impuestoExchange = impuestoExchange ?: Monto(BigDecimal.ZERO, cuentaDestino.moneda),
                    impuestoTalneTor = impuestoTalneTor ?: Monto(BigDecimal.ZERO, cuentaDestino.moneda),
                    subTotal = subTotal ?: Monto(BigDecimal.ZERO, cuentaDestino.moneda),
                    montoTotal = montoTotal ?: Monto(BigDecimal.ZERO, cuentaOrigen.moneda),
                    descripcionOrigen = descripcionOrigen ?: "",
                    descripcionDestino = descripcionDestino ?: "")
            }
    }

}
