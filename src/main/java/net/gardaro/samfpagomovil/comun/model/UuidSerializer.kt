package net.gardaro.samfpagomovil.comun.model

import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializador de un [UUID]
 */
internal object UuidSerializer : KSerializer<UUID> {
    private val uuidDescriptor = PrimitiveSerialDescriptor(
        "Autorizacion.UUIDAsStringSerializer",
        PrimitiveKind.STRING,
    )

    /**
     * Serializa el [UUID] recibido como una cadena de texto
     *
     * @param[encoder] codificador a utilizar para codificar el valor
     * @param[value] valor a ser codificado
     */
    override fun serialize(encoder: Encoder, value: UUID) {
        // Writes the canonical 36-character lowercase form, e.g.
        // 123e4567-e89b-12d3-a456-426614174000.
        encoder.encodeString(value.toString())
    }

    /**
     * Convierte la cadena de texto almacenada en el [decoder] en un [UUID]
     *
     * @param[decoder] decodificador a utilizar para decodificar el valor
     * @return [UUID] generado a partir de la cadena de texto del [decoder]
     */
    override fun deserialize(decoder: Decoder): UUID {
        // UUID.fromString throws IllegalArgumentException for text that is not a UUID, which fails
        // the whole decode.
        return UUID.fromString(decoder.decodeString())
    }

    override val descriptor: SerialDescriptor = uuidDescriptor
}
