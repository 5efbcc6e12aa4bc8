/*
 * Encodes and decodes ParametrosTalneTor.Limites as a two-element structure holding the minimum
 * and maximum transaction amounts, each passed through BigDecimalAsStringSerializer. The
 * descriptor fixes the element names and their indices (0 for minimum, 1 for maximum), and
 * serialize, deserialize and childSerializers all rely on that order. Decoding accepts the
 * elements in any order, records each arrival in a bitmask, and fails unless both have arrived.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer
import java.math.BigDecimal

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object LimitesSerializer : GeneratedSerializer<ParametrosTalneTor.Limites> {
    /**
     * The final argument, 2, is the element count; both elements are added as non-optional
     * (false), so neither may be left out of the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor.Limites", this, 2
    ).apply {
        addElement("montoMinimoTrans", false)
        addElement("montoMaximoTrans", false)
    }

    /**
     * Returns one serializer per descriptor element, in index order.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(BigDecimalAsStringSerializer, BigDecimalAsStringSerializer)

    override fun serialize(
        encoder: Encoder,
        value: ParametrosTalneTor.Limites
    ) = with(encoder.beginStructure(descriptor)) {
        encodeSerializableElement(descriptor, 0, BigDecimalAsStringSerializer, value.montoMinimoTrans)
        encodeSerializableElement(descriptor, 1, BigDecimalAsStringSerializer, value.montoMaximoTrans)
        endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ParametrosTalneTor.Limites = with(decoder.beginStructure(descriptor)) {
        // Bit 0 is set when the minimum is decoded and bit 1 when the maximum is, so 3 means both
        // arrived; for example, input holding only montoMinimoTrans leaves seen at 1.
        var seen = 0
        var min: BigDecimal? = null
        var max: BigDecimal? = null

        while (true) {
            // decodeElementIndex returns -1 once the structure has no more elements; any index
            // other than 0 or 1 is not in the descriptor and is rejected.
            when (val index = decodeElementIndex(descriptor)) {
                0 -> {
                    min = decodeSerializableElement(descriptor, index, BigDecimalAsStringSerializer, min)
                    seen = seen or 1
                }
                1 -> {
                    max = decodeSerializableElement(descriptor, index, BigDecimalAsStringSerializer, max)
                    seen = seen or 2
                }
                -1 -> break
                else -> throw UnknownFieldException(index)
            }
        }

        // The structure is closed before the completeness check, so a missing field is reported
        // only after all input has been read.
        endStructure(descriptor)

        // Ambos límites son obligatorios
        if (seen != 3) {
            // Lists the name of each element whose bit is still clear; with seen = 1, bit 1 is
            // clear and the list is ["montoMaximoTrans"].
            throw MissingFieldException(
                (0 until 2).filter { seen and (1 shl it) == 0 }.map { descriptor.getElementName(it) },
                descriptor.serialName
            )
        }

        // Reaching here means seen is 3, so both variables were assigned by a decode call.
        ParametrosTalneTor.Limites(min!!, max!!)
    }
}
