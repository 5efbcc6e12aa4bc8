/*
 * Reads a response fragment for the TrnId and fechaHora values and builds a ResultadoOperacion
 * from them. When both values are found, the result carries the given status. Otherwise the parser
 * either throws or returns a FALLIDA result, depending on the status passed in.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.util.Xml
import app.extensions.readText
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object ResultadoOperacionParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(xml: String, operacion: Operacion, mensaje: String, status: ResultadoOperacion.Status?): ResultadoOperacion {
        // Wrapping the fragment in one root element lets input with several top-level elements
        // parse as a single document.
        val documento = "<xml>" + xml + "</xml>"
        var referencia = ""
        var fechaHora = ""
        documento.byteInputStream().use { inputStream ->
            (Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(inputStream, null)
            }).run {
                // Every event is scanned, so if a tag appears more than once, its last value
                // overwrites the earlier ones.
                while (next() != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        when (name) {
                            "TrnId" -> referencia = readText()
                            "fechaHora" -> fechaHora = readText()
                        }
                    }
                }
            }
        }

        // Both values must be non-blank, and a null status becomes EXITOSA here.
        if (referencia.isNotBlank() && fechaHora.isNotBlank()) {
            return@parse ResultadoOperacion(
                    operacion = operacion,
                    status = status ?: ResultadoOperacion.Status.EXITOSA,
                    numeroReferencia = referencia,
                    fechaHora = fechaHora,
                    mensaje = mensaje,
                    requiereAfiliarBeneficiario = !operacion.isBeneficiarioAfiliado
            )
        }

        // If either value is missing, an EXITOSA or EN_PROCESO status makes this throw. A null or
        // FALLIDA status falls through to a FALLIDA result that keeps whatever partial values were
        // read.
        if (status != null && status != ResultadoOperacion.Status.FALLIDA) throw IOException("Referencia o fecha no encontrados")

        return@parse ResultadoOperacion(
                operacion = operacion,
                status = ResultadoOperacion.Status.FALLIDA,
                numeroReferencia = referencia,
                fechaHora = fechaHora,
                mensaje = mensaje,
                requiereAfiliarBeneficiario = !operacion.isBeneficiarioAfiliado
        )
    }

}
