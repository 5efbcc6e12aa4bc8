/*
 * Turns a string of security-question XML into PreguntaDeSeguridad objects, one per p element,
 * each holding the text of its v child. parseXmlPreguntas normalizes the string and drives a pull
 * parser over it, handing each p start tag to parseP.
 */
package app.activacion.serializers

import android.util.Xml
import app.extensions.readText
import app.extensions.skipElement
import net.gardaro.samfpagomovil.activacion.model.PreguntaDeSeguridad
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

object PreguntasXmlParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseXmlPreguntas(xmlString: String): ArrayList<PreguntaDeSeguridad> {
        // Elimina la declaración XML si está presente
        val xmlClean =
            if (xmlString.startsWith("<?xml")) xmlString.substring(xmlString.indexOf("?>") + 2) else xmlString

        // Envuelve todo el contenido en un nodo raíz "<xml>...</xml>"
        val xmlWrapper = "<xml>$xmlClean</xml>"

        val inputStream = xmlWrapper.byteInputStream(Charsets.UTF_8)

        return inputStream.use { stream ->
            val preguntas = ArrayList<PreguntaDeSeguridad>()
            val parser = Xml.newPullParser()
            // With namespace processing off, a prefixed tag keeps its prefix in name and will not
            // match "p".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)

            // Because of the wrapper, sibling p elements such as "<p>…</p><p>…</p>" sit under a
            // single xml root, and every p start tag is collected.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "p") {
                    preguntas += parseP(parser)
                }
            }

            if (preguntas.isEmpty()) {
                throw IOException("Lista de preguntas vacía")
            }

            preguntas
        }
    }

    private fun parseP(parser: XmlPullParser): PreguntaDeSeguridad {
        parser.require(XmlPullParser.START_TAG, null, "p")

        var pregunta = ""

        // The loop stops at the first END_TAG it sees. If there are several v children the last
        // text wins, and if there are none the question stays empty.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue

            when (parser.name) {
                null -> Unit
                "v" -> pregunta = parser.readText()
                else -> parser.skipElement()
            }
        }

        return PreguntaDeSeguridad(pregunta)
    }
}
