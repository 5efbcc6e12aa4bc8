/*
 * Converts InfoQR.QRSuiche7B to and from kotlinx.serialization structures; QrCodeParser decodes QR
 * JSON payloads through it. id, phone and bank are required plain strings. name, amount and
 * description are optional strings that may also be null, and amount stays text here until the
 * caller turns it into a number. deserialize collects elements into locals and a presence mask,
 * then builds the object through its mask-taking constructor. serialize delegates field output to
 * InfoQR.QRSuiche7B.Companion.writeSelf.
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
import com.google.android.gms.internal.measurement.A1_2

object QRSuiche7BSerializer : GeneratedSerializer<InfoQR.QRSuiche7B> {
    /**
     * Index order here must match the when branches in deserialize and the array in
     * childSerializers; true marks name, amount and description as optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.qr.model.InfoQR.QRSuiche7B", this, 6).apply {
            addElement("id", false);
            addElement("phone", false);
            addElement("bank", false);
            addElement("name", true);
            addElement("amount", true);
            addElement("description", true);
        }

    /**
     * Bit n of i0 is set when element n is read, giving masks 1, 2, 4, 8, 16 and 32. A payload
     * with id, phone, bank and amount yields 1 + 2 + 4 + 16 = 23, and name and description stay
     * null. A repeated key overwrites the earlier local, and the previous value is passed to
     * decodeNullableSerializableElement for the optional elements.
     */
    override fun deserialize(decoder: Decoder): InfoQR.QRSuiche7B {
        val desc: SerialDescriptor = descriptor;
        val ts: CompositeDecoder = decoder.beginStructure(desc);
        var resValue: Boolean = true;
        var i0: Int = 0;
        var oldElement0: String? = null;
        var oldElement1: String? = null;
        var oldElement2: String? = null;
        var oldElement3: String? = null;
        var oldElement4: String? = null;
        var oldElement5: String? = null;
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
                // Nullable decoding lets name take an explicit null as well as be absent; amount
                // and description below work the same way.
                3 -> {
                    oldElement3 =
                        ts.decodeNullableSerializableElement(desc, 3, String.serializer(), oldElement3)
                    i0 = i0 or 8;
                    true;
                }
                4 -> {
                    oldElement4 =
                        ts.decodeNullableSerializableElement(desc, 4, String.serializer(), oldElement4)
                    i0 = i0 or 16;
                    true;
                }
                5 -> {
                    oldElement5 =
                        ts.decodeNullableSerializableElement(desc, 5, String.serializer(), oldElement5)
                    i0 = i0 or 32;
                    true;
                }
                else -> {
                    throw UnknownFieldException(elem);
                }
            }
        }
        ts.endStructure(desc);
        return InfoQR.QRSuiche7B(
            i0,
            oldElement0,
            oldElement1,
            oldElement2,
            oldElement3,
            oldElement4,
            oldElement5,
            null
        );
    }

    /**
     * Entries follow descriptor index order: three plain string serializers for id, phone and
     * bank, then the entries for the three optional elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            A1_2.m(String.serializer()),
            A1_2.m(String.serializer()),
            A1_2.m(String.serializer())
        );
    }

    override fun serialize(encoder: Encoder, value: InfoQR.QRSuiche7B) {
        val desc: SerialDescriptor = descriptor;
        val out: CompositeEncoder = encoder.beginStructure(desc);
        InfoQR.QRSuiche7B.Companion.writeSelf(value, out, desc);
        out.endStructure(desc);
    }
}
