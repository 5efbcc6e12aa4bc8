/*
 * Converts Sfsa to and from a structure of two string elements, serial and otp, and ActSerializer
 * uses it for the sfsa element. Decoding reads each reported element as a string in whatever order
 * it arrives and sets one mask bit per element. It builds Sfsa after the structure ends, and
 * encoding wraps Sfsa.write$Self in one structure.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act.Sfsa

@OptIn(InternalSerializationApi::class)
object SfsaSerializer : GeneratedSerializer<Sfsa> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act.Sfsa",
        generatedSerializer = this,
        elementsCount = 2
    ).apply {
        // serial is index 0 and otp is index 1; the when branches and the two StringSerializer
        // entries in childSerializers follow this order.
        addElement("serial", false)
        addElement("otp", false)
    }

    override fun deserialize(decoder: Decoder): Sfsa {
        // Bit 0x1 marks serial and 0x2 marks otp, so both give 0x3 and only otp gives 0x2.
        var _bitmask: Int = 0x0
        var tmp_serial: String? = null
        var tmp_otp: String? = null
        val input = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    tmp_serial = input.decodeStringElement(descriptor, 0).also { _bitmask = _bitmask or 0x1 }
                }
                1 -> {
                    tmp_otp = input.decodeStringElement(descriptor, 1).also { _bitmask = _bitmask or 0x2 }
                }
                // Any index beyond 0 and 1, other than DECODE_DONE, throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> loop = false
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // A missing element reaches the constructor as null, with its bit clear.
        return Sfsa(_bitmask, tmp_serial, tmp_otp, null)
    }

    override fun serialize(encoder: Encoder, value: Sfsa) {
        val composite = encoder.beginStructure(descriptor)
        Sfsa.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(StringSerializer, StringSerializer)
    }
}
