/*
 * Converts ObjetoActivacion to and from a structure that holds one element, act, whose contents
 * ActSerializer reads and writes; ActSerializer in turn nests SfsaSerializer and SaolSerializer.
 * Decoding loops over the element indices the decoder reports until it signals the end, records in
 * a bit mask whether act arrived, and then builds the object. Encoding wraps
 * ObjetoActivacion.write$Self in one structure.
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
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act

@OptIn(InternalSerializationApi::class)
object ObjetoActivacionSerializer : GeneratedSerializer<ObjetoActivacion> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion",
        generatedSerializer = this,
        elementsCount = 1
    ).apply {
        // act is element index 0, the only index that deserialize and childSerializers accept.
        addElement("act", false)
    }

    override fun deserialize(decoder: Decoder): ObjetoActivacion {
        // Becomes 0x1 once act is decoded and stays 0x0 if the input has no act.
        var _bitmask: Int = 0x0
        var tmp_act: Act? = null
        val input = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    tmp_act = input.decodeSerializableElement(descriptor, 0, ActSerializer, tmp_act).also { _bitmask = _bitmask or 0x1 }
                }
                // Any other index, such as 1, throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> loop = false
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // An input without act reaches this call with a null act and mask 0x0.
        return ObjetoActivacion(_bitmask, tmp_act, null)
    }

    override fun serialize(encoder: Encoder, value: ObjetoActivacion) {
        val composite = encoder.beginStructure(descriptor)
        ObjetoActivacion.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(ActSerializer)
    }
}
