/*
 * Reads and writes ZonedDateTime as a single string in the FORMATTER pattern, declared to
 * kotlinx.serialization as a primitive STRING kind. Decoding moves the instant into
 * AppUtils.TIMEZONE_OFFSET, while encoding writes the value in whatever zone it already has.
 */
package app.passkeys

import app.dialog.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Serializador para [ZonedDateTime] con el formato `uuuu-MM-dd'T'HH:mm:ss.SSSZ`.
 * Al leer, la fecha se lleva a la zona horaria de la aplicación.
 */
object PasskeyDateSerializer : KSerializer<ZonedDateTime> {

    val FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern(
        "uuuu-MM-dd'T'HH:mm:ss.SSSZ"
    )

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Passkey.FechaSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ZonedDateTime {
        val fechaStr = decoder.decodeString()
        // The Z field requires an offset such as +0000, so text without one throws
        // DateTimeParseException; a value parsed with +0000 keeps its instant, but its clock
        // fields move to the app offset.
        return ZonedDateTime.parse(fechaStr, FORMATTER)
            .withZoneSameInstant(AppUtils.TIMEZONE_OFFSET)
    }

    override fun serialize(encoder: Encoder, value: ZonedDateTime) {
        val formatted = value.format(FORMATTER)
        encoder.encodeString(formatted)
    }
}
