/*
 * Converts InfoQR.Escaneo to and from kotlinx.serialization structures, passing both string
 * fields, "original" and "plano", through Base64UrlStringSerializer. The descriptor fixes the
 * element names and indices. deserialize reads elements by index into locals and records which
 * ones arrived in a bit mask. serialize hands the writing of fields to
 * InfoQR.Escaneo.Companion.writeSelf. childSerializers must list serializers in the same index
 * order as the descriptor.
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
import net.gardaro.samfpagomovil.comun.model.Base64UrlStringSerializer

object EscaneoSerializer : GeneratedSerializer<InfoQR.Escaneo> {
    /**
     * Element order here defines indices 0 and 1, which deserialize and childSerializers both use;
     * the false flag marks each element as not optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.gardaro.samfpagomovil.main.qr.model.InfoQR.Escaneo", this, 2).apply {
            addElement("original", false);
            addElement("plano", false);
        }

    /**
     * Loops over the element indices the decoder reports, in any order, until DECODE_DONE; an
     * index outside 0..1 throws UnknownFieldException. Each read sets one bit in i0, so a value
     * with both fields ends with i0 = 1 or 2 = 3, and one with only "plano" ends with i0 = 2.
     */
    override fun deserialize(decoder: Decoder): InfoQR.Escaneo {
        val desc: SerialDescriptor = descriptor;
        val ts: CompositeDecoder = decoder.beginStructure(desc);
        var resValue: Boolean = true;
        var i0: Int = 0;
        var oldElement0: String? = null;
        var oldElement1: String? = null;
        while (resValue) {
            val elem: Int = ts.decodeElementIndex(desc);
            resValue = when (elem) {
                CompositeDecoder.DECODE_DONE -> false;
                0 -> {
                    oldElement0 = ts.decodeSerializableElement(desc, 0, Base64UrlStringSerializer, oldElement0);
                    i0 = i0 or 1;
                    true;
                }
                1 -> {
                    oldElement1 = ts.decodeSerializableElement(desc, 1, Base64UrlStringSerializer, oldElement1);
                    i0 = i0 or 2;
                    true;
                }
                else -> {
                    throw UnknownFieldException(elem);
                }
            }
        }
        ts.endStructure(desc);
        // The presence mask goes to the constructor together with the decoded values, so the
        // constructor can tell a field that was never read from one that was read.
        return InfoQR.Escaneo(i0, oldElement0, oldElement1, null);
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Base64UrlStringSerializer,
            Base64UrlStringSerializer
        );
    }

    override fun serialize(encoder: Encoder, value: InfoQR.Escaneo) {
        val desc: SerialDescriptor = descriptor;
        val out: CompositeEncoder = encoder.beginStructure(desc);
        InfoQR.Escaneo.Companion.writeSelf(value, out, desc);
        out.endStructure(desc);
    }
}
