/*
 * Stores a LocalDateTime as text, formatting and parsing with the same
 * ReciboBanescoPagos.formatoFechaHoraParser so that written values read back.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import java.time.LocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ReciboBanescoPagos.fechaHora", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): LocalDateTime {
        // Text that doesn't match that formatter makes LocalDateTime.parse throw
        // DateTimeParseException. Any precision the pattern leaves out is lost on the round trip.
        return LocalDateTime.parse(decoder.decodeString(), ReciboBanescoPagos.formatoFechaHoraParser)
    }

    override fun serialize(encoder: Encoder, value: LocalDateTime) {
        encoder.encodeString(value.format(ReciboBanescoPagos.formatoFechaHoraParser))
    }
}
