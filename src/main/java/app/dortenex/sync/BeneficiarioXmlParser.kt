/*
 * Finds the beneficiary name in an XML answer and returns a copy of the given card payment holding
 * it. The text is wrapped in an xml tag, encoded as UTF-8 and read with a pull parser that ignores
 * namespaces. The scan stops at the first cliente start tag, and that tag's text becomes the name.
 */
package app.dortenex.sync

import android.util.Xml
import app.extensions.readText
import app.extensions.wrapInTag
import java.io.ByteArrayInputStream
import java.io.IOException
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import org.xmlpull.v1.XmlPullParser

suspend fun BeneficiarioXmlParser(
    xmlString: String,
    viewModel: PagoTarjetasViewModel,
    pagoTarjeta: PagoTarjeta
): PagoTarjeta {
    return with(viewModel.samfApplication) {
        reiniciarContadores()

        val wrappedXml = xmlString.wrapInTag("xml")
        val xmlBytes = wrappedXml.toByteArray(Charsets.UTF_8)

        ByteArrayInputStream(xmlBytes).use { inputStream ->
            val parser: XmlPullParser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)

            // next() runs before each test, so the scan throws IOException if the document ends
            // with no cliente tag.
            do {
                val eventType = parser.next()
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    throw IOException("No se encontró el nombre del beneficiario.")
                }
            } while (eventType != XmlPullParser.START_TAG || parser.name != "cliente")

            val nombreBeneficiario = parser.readText()
            pagoTarjeta.copy(nombreBeneficiario = nombreBeneficiario)
        }
    }
}
