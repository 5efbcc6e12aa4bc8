/*
 * Converts Saol to and from a structure with a single string element, qr, and ActSerializer uses
 * it for the saol element. Decoding reads qr as a plain string, records its arrival in a bit mask
 * and builds Saol after the structure ends. Encoding wraps Saol.write$Self in one structure.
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
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act.Saol

@OptIn(InternalSerializationApi::class)
object SaolSerializer : GeneratedSerializer<Saol> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.ObjetoActivacion.Act.Saol",
        generatedSerializer = this,
        elementsCount = 1
    ).apply {
        // qr is index 0, and its string type matches the single StringSerializer in
        // childSerializers.
        addElement("qr", false)
    }

    override fun deserialize(decoder: Decoder): Saol {
        var _bitmask: Int = 0x0
        var tmp_qr: String? = null
        val input = decoder.beginStructure(descriptor)
        var loop = true
        while (loop) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    // decodeStringElement returns a non-null string, so a qr present in the input
                    // sets the mask to 0x1.
                    tmp_qr = input.decodeStringElement(descriptor, 0).also { _bitmask = _bitmask or 0x1 }
                }
                // Indices other than 0 and DECODE_DONE throw UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> loop = false
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Without qr in the input, tmp_qr is null and the mask is 0x0 here.
        return Saol(_bitmask, tmp_qr, null)
    }

    override fun serialize(encoder: Encoder, value: Saol) {
        val composite = encoder.beginStructure(descriptor)
        Saol.`write$Self`(value, composite, descriptor)
        composite.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(StringSerializer)
    }
}
