package net.gardaro.samfpagomovil.comun.model

import android.util.Base64
import app.extensions.encodeBase64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A scanned text (a QR's payload, which may hold any character) in JSON: Base64, as the SAMF
 * messages carry it.
 */
object TextoSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("Texto", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value.encodeBase64(true))

    override fun deserialize(decoder: Decoder): String =
        String(Base64.decode(decoder.decodeString(), Base64.URL_SAFE or Base64.NO_WRAP))
}
