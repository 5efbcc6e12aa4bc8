/*
 * Turns a JSON string holding HTML into styled text when decoding, and writes back only the text's
 * plain characters when encoding, so markup does not survive a round trip.
 */
package net.gardaro.samfpagomovil.main.servicios.model

import android.text.Html
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class DescripcionSerializer : KSerializer<CharSequence> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Servicio.DescripcionSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): CharSequence {
        val html = decoder.decodeString()
        // Legacy mode separates block-level elements with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun serialize(encoder: Encoder, value: CharSequence) {
        encoder.encodeString(value.toString())
    }
}
