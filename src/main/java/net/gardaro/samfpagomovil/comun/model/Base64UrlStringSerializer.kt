/*
 * Stores a String in serialized form as URL-safe Base64 and decodes it back to UTF-8 text when
 * reading.
 */
package net.gardaro.samfpagomovil.comun.model

import android.util.Base64
import app.extensions.encodeBase64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializador para cadenas codificadas en Base64
 */
object Base64UrlStringSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("Base64UrlStringSerializer", PrimitiveKind.STRING)

    /**
     * android.util.Base64.decode throws IllegalArgumentException on malformed input, so a bad
     * value fails deserialization.
     */
    override fun deserialize(decoder: Decoder) = String(
        bytes = Base64.decode(decoder.decodeString(), Base64.URL_SAFE),
        charset = Charsets.UTF_8
    )

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value = value.encodeBase64(url = true))
    }
}
