package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Implementación simple de un serializador de una propiedad de un objeto [Moneda]
 */
object MonedaCodigoSerializer : KSerializer<Moneda> {
    private val codigoDescriptor = PrimitiveSerialDescriptor(
        serialName = "Moneda.CodigoMonedaSerializer",
        kind = PrimitiveKind.STRING,
    )

    /**
     * Codifica el código de la moneda almacenada en [value] como una cadena de texto
     * @param[encoder] codificador que será utilizado
     * @param[value] objeto a codificar
     */
    override fun serialize(encoder: Encoder, value: Moneda) {
        encoder.encodeString(value.codigoMoneda)
    }

    /**
     * Reconstruye un objeto [Moneda] a partir de la cadena de texto almacenada en el [decoder]
     * @param[decoder] decodificador que ser utilizado para decodificar el objeto
     */
    override fun deserialize(decoder: Decoder): Moneda {
        // "BS" is read as "VES", and any other code is kept as sent. Writing emits codigoMoneda
        // unchanged, so "BS" read in comes back out as "VES".
        return Moneda(
            decoder.decodeString().let {
                when (it) {
                    "BS" -> null
                    else -> it
                }
            } ?: "VES"
        )
    }

    /**
     * The getter returns the same descriptor instance on every call.
     */
    override val descriptor: SerialDescriptor
        get() = codigoDescriptor
}
