/*
 * Serializes a CuentaBancaria as a single string, its numeroCompleto. It is rebuilt by passing
 * that text to InstrumentoInmediato.Cuenta.create with false and taking valor.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

object CuentaBancariaSerializer : KSerializer<CuentaBancaria> {
    /**
     * A primitive STRING descriptor lets the account sit as plain text inside the receipt's
     * cuentaOrigen element.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ReciboBanescoPagos.cuentaOrigen", PrimitiveKind.STRING)

    /**
     * Reading back relies on Cuenta.create accepting the same numeroCompleto text that serialize
     * writes. Only the account is kept.
     */
    override fun deserialize(decoder: Decoder): CuentaBancaria {
        return InstrumentoInmediato.Cuenta.create(decoder.decodeString(), false).valor
    }

    override fun serialize(encoder: Encoder, value: CuentaBancaria) {
        encoder.encodeString(value.numeroCompleto)
    }
}
