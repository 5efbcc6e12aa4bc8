/*
 * Handles the wrapper QRUnificado.Intermedio, whose single required element "qr" holds a
 * QRUnificado decoded by QRUnificadoSerializer. This lets input shaped like {"qr": {...}} be
 * decoded in one call, after which the caller takes the inner value. deserialize records presence
 * in a one-bit mask, and serialize delegates to the companion's writeSelf.
 */
package net.gardaro.samfpagomovil.main.qr.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object QRUnificadoIntermedioSerializer : GeneratedSerializer<QRUnificado.Intermedio> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.qr.model.QRUnificado.Intermedio", this, 1).apply {
            addElement("qr", false);
        }

    /**
     * i0 ends as 1 when "qr" was read and 0 when the object was empty. That mask is passed to the
     * constructor along with a null last argument. Any element index other than 0 throws
     * UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): QRUnificado.Intermedio {
        val desc: SerialDescriptor = descriptor;
        val ts: CompositeDecoder = decoder.beginStructure(desc);
        var resValue: Boolean = true;
        var i0: Int = 0;
        var oldElement0: QRUnificado? = null;
        while (resValue) {
            val elem: Int = ts.decodeElementIndex(desc);
            resValue = when (elem) {
                CompositeDecoder.DECODE_DONE -> false;
                0 -> {
                    oldElement0 =
                        ts.decodeSerializableElement(desc, 0, QRUnificadoSerializer, oldElement0);
                    i0 = i0 or 1;
                    true;
                }
                else -> {
                    throw UnknownFieldException(elem);
                }
            }
        }
        ts.endStructure(desc);
        return QRUnificado.Intermedio(i0, oldElement0, null);
    }

    /**
     * The single entry matches index 0 of the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            QRUnificadoSerializer
        );
    }

    override fun serialize(encoder: Encoder, value: QRUnificado.Intermedio) {
        val desc: SerialDescriptor = descriptor;
        val out: CompositeEncoder = encoder.beginStructure(desc);
        QRUnificado.Intermedio.Companion.writeSelf(value, out, desc);
        out.endStructure(desc);
    }
}
