/*
 * Converts a ZonedDateTime to and from the zone-less text the server uses, both ways through
 * Notificacion.formatoFechaHoraParser. Reading attaches the device's default zone, and writing
 * drops the zone again, so only the local clock time is written.
 */
package serializers

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

/**
 * A date and time as the server writes it (Notificacion.formatoFechaHoraParser, no zone), read in
 * the device's zone.
 */
object ZonedDateTimeSerializer : KSerializer<ZonedDateTime> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ZonedDateTimeSerializer", PrimitiveKind.STRING)

    /**
     * Text that the pattern cannot parse makes LocalDateTime.parse throw, so decoding fails.
     */
    override fun deserialize(decoder: Decoder): ZonedDateTime =
        LocalDateTime.parse(decoder.decodeString(), Notificacion.formatoFechaHoraParser).atZone(ZoneId.systemDefault())

    override fun serialize(encoder: Encoder, value: ZonedDateTime) {
        encoder.encodeString(value.format(Notificacion.formatoFechaHoraParser))
    }
}
