/*
 * Reads an XML string into a list of Banco entries, one per "banco" start tag, built from its
 * attributes and text. The string is encoded as UTF-8 bytes and handed to an Android pull parser
 * with namespaces off and a null input encoding, so the parser works out the encoding from the
 * stream.
 */
package net.gardaro.samfpagomovil.comun.model

import android.util.Xml
import app.extensions.readText
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.io.IOException

object BancoXmlParser {
    @Throws(IOException::class)
    fun parseBancos(xml: String): ArrayList<Banco> {

        // use closes the stream when the block ends, whether parsing returns or throws.
        ByteArrayInputStream(/* buffer = */ xml.toByteArray(Charsets.UTF_8)).use { bais ->
            val pullParser: XmlPullParser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(/* inputStream = */ bais, /* inputEncoding = */ null)
            }

            val listaBancos = arrayListOf<Banco>()

            // Every event at any depth is visited, so a banco tag is picked up wherever it is
            // nested; events other than start tags are passed over.
            while (pullParser.next() != XmlPullParser.END_DOCUMENT) {
                if(pullParser.eventType != XmlPullParser.START_TAG) continue

                when (pullParser.name) {
                    "banco" -> {
                        // Los atributos se leen antes del texto, que avanza el parser
                        listaBancos.add(
                            Banco(
                                codigo = pullParser.getAttributeValue(null, "codigo"),
                                isActivoPersonal = pullParser.getAttributeValue(null, "statuscodigo") == "A",
                                isActivoJuridico = pullParser.getAttributeValue(null, "statusjuridico") == "A",
                                isActivoRespuesta = pullParser.getAttributeValue(null, "statusr") != "I",
                                nombre = pullParser.readText(),
                            )
                        )
                    }
                }
            }
            // An input with no banco tags gives an empty list rather than an error.
            return listaBancos
        }
    }
}
