/*
 * Converts QRUnificado to and from kotlinx.serialization structures with seven elements, all
 * marked optional: uuid, name, mail, docid, data, phone and acct. Six are plain strings read with
 * decodeStringElement, while docid is an Identificacion handled by IdentificacionSerializer.
 * deserialize collects whichever elements are present into locals and a bit mask, then builds the
 * object through its mask-taking constructor. serialize delegates field output to
 * QRUnificado.Companion.writeSelf. QRUnificadoIntermedioSerializer uses this object for its "qr"
 * element.
 */
package net.gardaro.samfpagomovil.main.qr.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import net.gardaro.samfpagomovil.comun.model.IdentificacionSerializer
import net.gardaro.samfpagomovil.comun.model.Identificacion

object QRUnificadoSerializer : GeneratedSerializer<QRUnificado> {
    /**
     * The seven names in this order give indices 0 to 6. deserialize, childSerializers and the
     * mask bits all rely on that order, so inserting an element shifts every later index and its
     * bit.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.qr.model.QRUnificado", this, 7).apply {
            addElement("uuid", true);
            addElement("name", true);
            addElement("mail", true);
            addElement("docid", true);
            addElement("data", true);
            addElement("phone", true);
            addElement("acct", true);
        }

    /**
     * Bits 1, 2, 4, 8, 16, 32 and 64 of i0 mark elements 0 to 6. All seven present gives 127, and
     * an object with only uuid and phone gives 1 + 32 = 33, leaving the other locals null. Keys
     * are accepted in any order, and a repeated key replaces the earlier value.
     */
    override fun deserialize(decoder: Decoder): QRUnificado {
        val desc: SerialDescriptor = descriptor;
        val ts: CompositeDecoder = decoder.beginStructure(desc);
        var resValue: Boolean = true;
        var i0: Int = 0;
        var oldElement0: String? = null;
        var oldElement1: String? = null;
        var oldElement2: String? = null;
        var oldElement3: Identificacion? = null;
        var oldElement4: String? = null;
        var oldElement5: String? = null;
        var oldElement6: String? = null;
        while (resValue) {
            val elem: Int = ts.decodeElementIndex(desc);
            resValue = when (elem) {
                CompositeDecoder.DECODE_DONE -> false;
                0 -> {
                    oldElement0 = ts.decodeStringElement(desc, 0)
                    i0 = i0 or 1;
                    true;
                }
                1 -> {
                    oldElement1 = ts.decodeStringElement(desc, 1)
                    i0 = i0 or 2;
                    true;
                }
                2 -> {
                    oldElement2 = ts.decodeStringElement(desc, 2)
                    i0 = i0 or 4;
                    true;
                }
                3 -> {
                    // docid is the only element decoded through a nested serializer, so how its
                    // JSON value maps to an Identificacion is decided by IdentificacionSerializer.
                    oldElement3 =
                        ts.decodeSerializableElement(desc, 3, IdentificacionSerializer, oldElement3)
                    i0 = i0 or 8;
                    true;
                }
                4 -> {
                    oldElement4 = ts.decodeStringElement(desc, 4)
                    i0 = i0 or 16;
                    true;
                }
                5 -> {
                    oldElement5 = ts.decodeStringElement(desc, 5)
                    i0 = i0 or 32;
                    true;
                }
                6 -> {
                    oldElement6 = ts.decodeStringElement(desc, 6)
                    i0 = i0 or 64;
                    true;
                }
                else -> {
                    // Any index beyond 6 stops decoding with an exception rather than being
                    // skipped.
                    throw UnknownFieldException(elem);
                }
            }
        }
        ts.endStructure(desc);
        return QRUnificado(
            i0,
            oldElement0,
            oldElement1,
            oldElement2,
            oldElement3,
            oldElement4,
            oldElement5,
            oldElement6,
            null
        );
    }

    /**
     * Position 3 must stay IdentificacionSerializer to line up with docid's index in the
     * descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            IdentificacionSerializer,
            String.serializer(),
            String.serializer(),
            String.serializer()
        );
    }

    override fun serialize(encoder: Encoder, value: QRUnificado) {
        val desc: SerialDescriptor = descriptor;
        val out: CompositeEncoder = encoder.beginStructure(desc);
        QRUnificado.Companion.writeSelf(value, out, desc);
        out.endStructure(desc);
    }
}
