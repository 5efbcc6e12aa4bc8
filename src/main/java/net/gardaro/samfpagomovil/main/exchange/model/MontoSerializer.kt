/*
 * Maps a Monto to a single string for kotlinx.serialization and is used for
 * OrdenDeCompra.montoDisponible. Only the number survives reading back; the currency is rebuilt as
 * USD.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto

/**
 * Serializa el monto como texto; al leerlo se asume moneda USD.
 */
object MontoSerializer : KSerializer<Monto> {

    /**
     * The primitive STRING kind makes formats such as JSON write the value as a plain string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("OrdenDeCompra.montoDisponible", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Monto) {
        // The text comes from montoCompleto(). It is read back only if toBigDecimal accepts it.
        encoder.encodeString(value.montoCompleto())
    }

    override fun deserialize(decoder: Decoder): Monto {
        // toBigDecimal throws NumberFormatException on non-numeric text. For example, "12.50"
        // gives 12.50, but "USD 12.50" fails.
        val montoDisponible = decoder.decodeString().let { it.toBigDecimal() }

        return Monto(
            montoDisponible,
            Moneda("USD")
        )
    }

}
