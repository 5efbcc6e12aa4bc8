package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encodes an Identificacion as one plain string, plano. Decoding rebuilds it from that same string
 * through Identificacion.parse.
 */
object IdentificacionSerializer2 : KSerializer<Identificacion> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor("Identificacion.IdentificacionAsStringSerializer", PrimitiveKind.STRING)

	override fun deserialize(decoder: Decoder) = decoder.decodeString().let {
		Identificacion.parse(it)
	}

	override fun serialize(encoder: Encoder, value: Identificacion) {
		encoder.encodeString(value.plano)
	}
}
