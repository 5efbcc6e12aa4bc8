package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Encodes an Identificacion as one plain string, plano. Decoding rebuilds it from that same string
 * through Identificacion.desdeTexto, so the empty plano of NULL comes back as NULL.
 */
object IdentificacionSerializer2 : KSerializer<Identificacion> {
	override val descriptor: SerialDescriptor =
		PrimitiveSerialDescriptor("Identificacion.IdentificacionAsStringSerializer", PrimitiveKind.STRING)

	override fun deserialize(decoder: Decoder) = decoder.decodeString().let {
		Identificacion.desdeTexto(it)
	}

	override fun serialize(encoder: Encoder, value: Identificacion) {
		encoder.encodeString(value.plano)
	}
}
