/*
 * Encodes a TipoPersona as its tagParser string. Decoding returns the first entry whose tagParser
 * equals the input exactly, including case. An unmatched string throws NoSuchElementException.
 */
package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TipoPersonaSerializer : KSerializer<TipoPersona> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor("Identificacion.TipoPersonaSerializer", PrimitiveKind.STRING)

	override fun deserialize(decoder: Decoder) = decoder.decodeString().let {
		TipoPersona.entries.firstOrNull { tp -> tp.tagParser == it } ?: throw NoSuchElementException("Tipo de Persona inválida: $it")
	}

	override fun serialize(encoder: Encoder, value: TipoPersona) {
		encoder.encodeString(value.tagParser)
	}
}
