/*
 * Converts Act to and from a structure of two elements, sfsa and saol, and hands each one to
 * SfsaSerializer or SaolSerializer. Decoding takes the elements in whatever order the decoder
 * reports them and marks each arrival in a bit mask. It builds Act once the structure ends, and
 * encoding wraps Act.write$Self in one structure.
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
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act.Saol
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act.Sfsa

@OptIn(InternalSerializationApi::class)
object ActSerializer : GeneratedSerializer<Act> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act",
        generatedSerializer = this,
        elementsCount = 2
    ).apply {
        // Element order sets the indices, sfsa 0 and saol 1, and the when branches and
        // childSerializers rely on this order; false marks each element as not optional.
        addElement("sfsa", false)
        addElement("saol", false)
    }

    override fun deserialize(decoder: Decoder): Act {
        // Bit 0x1 means sfsa was read and 0x2 means saol was, so input with both gives 0x3 and
        // input with only saol gives 0x2.
        var _bitmask: Int = 0x0
        var tmp_sfsa: Sfsa? = null
        var tmp_saol: Saol? = null
        val input = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    tmp_sfsa = input.decodeSerializableElement(descriptor, 0, SfsaSerializer, tmp_sfsa).also { _bitmask = _bitmask or 0x1 }
                }
                1 -> {
                    tmp_saol = input.decodeSerializableElement(descriptor, 1, SaolSerializer, tmp_saol).also { _bitmask = _bitmask or 0x2 }
                }
                // Any index other than 0, 1 or DECODE_DONE throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> loop = false
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The mask is the first constructor argument, and an element that never arrived is passed
        // as null.
        return Act(_bitmask, tmp_sfsa, tmp_saol, null)
    }

    override fun serialize(encoder: Encoder, value: Act) {
        val composite = encoder.beginStructure(descriptor)
        Act.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(SfsaSerializer, SaolSerializer)
    }
}
