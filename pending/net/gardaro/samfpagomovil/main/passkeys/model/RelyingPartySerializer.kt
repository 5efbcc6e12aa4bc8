/*
 * Serializes RelyingParty by hand with kotlinx.serialization. The descriptor declares two string
 * elements, name at index 0 and id at index 1, and both deserialize and serialize address the
 * fields by those indices. Decoding loops until the decoder reports it is done, so the fields may
 * arrive in any order. It fails if either field is absent.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey.RelyingParty

object RelyingPartySerializer : KSerializer<RelyingParty> {
  override val descriptor = buildClassSerialDescriptor("net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey.RelyingParty") {
    // Element order fixes the indices used below, so reordering these lines would swap name and id
    // in both directions.
    element<String>("name")
    element<String>("id")
  }

  override fun deserialize(decoder: Decoder): RelyingParty = decoder.decodeStructure(descriptor) {
    var name: String? = null
    var id: String? = null

    while (true) {
      // Any index other than 0, 1 or DECODE_DONE raises UnknownFieldException instead of being
      // skipped.
      when (val index = decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> break
        0 -> name = decodeStringElement(descriptor, index)
        1 -> id = decodeStringElement(descriptor, index)
        else -> throw UnknownFieldException(index)
      }
    }

    // Ambos campos son obligatorios
    RelyingParty(
      name ?: throw MissingFieldException(listOf("name"), descriptor.serialName),
      id ?: throw MissingFieldException(listOf("id"), descriptor.serialName)
    )
  }

  override fun serialize(encoder: Encoder, value: RelyingParty) = encoder.encodeStructure(descriptor) {
    with (value) {
      encodeStringElement(descriptor, 0, name)
      encodeStringElement(descriptor, 1, id)
    }
  }
}
