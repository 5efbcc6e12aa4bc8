/*
 * Reads and writes InstrumentoInmediato.Cuenta as a structure of three elements: valor as a
 * CuentaBancaria through CuentaBancariaSerializer, isInmediata as a Boolean, and an optional
 * nullable metodo. The descriptor's element order, the serializers in childSerializers and the
 * index branches in deserialize must stay aligned, because indexes 0, 1 and 2 name the same field
 * in all three places. The file-level suppressions let it use the library's internal descriptor
 * classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Cuenta
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.productos.parsing.CuentaBancariaSerializer

object CuentaSerializer : GeneratedSerializer<Cuenta> {
	override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
		"net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Cuenta",
		this,
		3
	).apply {
		addElement("valor", isOptional = false)
		addElement("isInmediata", isOptional = false)
		// Only metodo may be missing from the input; it then stays null.
		addElement("metodo", isOptional = true)
	}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
		CuentaBancariaSerializer,
		Boolean.serializer(),
		Metodo.serializer().nullable
	)

	override fun deserialize(decoder: Decoder) = decoder.beginStructure(descriptor).run {
		var index: Int
		var cuenta: CuentaBancaria? = null
		var isInmediata = false
		var metodo: Metodo? = null

		// Elements may arrive in any order; the loop stops when decodeElementIndex returns -1, and
		// any index other than 0 to 2 throws UnknownFieldException.
		whileTrue@ while (true) {
			when (decodeElementIndex(descriptor).also { index = it }) {
				0 -> cuenta = decodeSerializableElement(
					descriptor,
					index,
					CuentaBancariaSerializer,
					cuenta
				)
				1 -> isInmediata = decodeBooleanElement(descriptor, index)
				2 -> metodo = decodeNullableSerializableElement(
					descriptor,
					index,
					Metodo.serializer(),
					metodo
				)
				-1 -> break@whileTrue
				else -> throw UnknownFieldException(index)
			}
		}
		endStructure(descriptor)
		// A missing valor leaves cuenta null, so the !! throws NullPointerException; a missing
		// isInmediata yields false.
		Cuenta(cuenta!!, isInmediata, metodo)
	}

	/**
	 * Cuenta.write writes the elements, using the open composite encoder and this descriptor.
	 */
	override fun serialize(encoder: Encoder, value: Cuenta) = encoder.beginStructure(descriptor).run {
		value.write(this, descriptor)
		endStructure(descriptor)
	}
}
