/*
 * Converts Passkey.Plataforma values to and from a bare string by comparing against each entry's
 * literal, so the enum is stored as a primitive string field.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PlataformaSerializer : KSerializer<Passkey.Plataforma> {
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("Passkey.PlataformaSerializer", PrimitiveKind.STRING)

  // Unknown literals map to OTRA
  override fun deserialize(decoder: Decoder): Passkey.Plataforma {
    val s = decoder.decodeString()
    // Linear scan over entries where the first matching literal wins, so a duplicated literal
    // always decodes to the earlier entry.
    return Passkey.Plataforma.entries.firstOrNull {
      it.literal == s
    } ?: Passkey.Plataforma.OTRA
  }

  override fun serialize(encoder: Encoder, value: Passkey.Plataforma) {
    // An unknown string read back as OTRA is written out as OTRA's literal, not as the original
    // text.
    encoder.encodeString(value.literal)
  }

}
