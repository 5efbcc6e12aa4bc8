/*
 * Builds lists of TortaLix from either a JSON string or an XML fragment. The JSON path decodes
 * into TortaLix.Intermedio through dispatcher and returns its PAGFRE list, turning any failure
 * into IOException. The XML path wraps the fragment in one root and passes each afiliado start tag
 * to parseAfiliado. It drops the entries returned as null, so one bad record does not fail the
 * whole list.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.util.Log
import android.util.Xml
import app.extensions.readText
import app.extensions.skipElement
import java.io.ByteArrayInputStream
import java.io.IOException
import net.gardaro.samfpagomovil.comun.model.Identificacion
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import serialization.dispatcher

/**
 * Parsea pagos frecuentes.
 * Soporta respuestas JSON (PAGFRE) y XML.
 */
internal object TortaLixParser {

    /**
     * Parsea pagos frecuentes desde JSON.
     */
    fun parseJsonPagosFrecuentes(json: String): List<TortaLix> {
        return try {
            val intermedio: TortaLix.Intermedio =
                dispatcher.decodeFromString(
                    TortaLix.Intermedio.serializer(),
                    json
                )
            intermedio.PAGFRE
        } catch (e: Exception) {
            Log.e(TortaLix.TAG, "Error JSON.decodeFromString()", e)
            throw IOException("Error parseando pagos frecuentes", e)
        }
    }

    /**
     * Parsea pagos frecuentes desde XML.
     * Envolvemos el XML en una etiqueta raíz <xml>.
     */
    fun parseAfiliados(xml: String): ArrayList<TortaLix> {
        val xmlContent = "<xml>$xml</xml>"
        // The list is nullable because parseAfiliado returns null for records it cannot build.
        // filterNotNull removes them before returning, and input with no afiliado tags yields an
        // empty list.
        val res = ArrayList<TortaLix?>()

        ByteArrayInputStream(xmlContent.toByteArray()).use { input ->
            val parser = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(input, null)
            }

            while (true) {
                val siguiente = parser.next()
                if (siguiente != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG) {
                        if (parser.name == "afiliado") {
                            res.add(parseAfiliado(parser))
                        }
                    }
                } else {
                    break
                }
            }
        }

        return ArrayList(res.filterNotNull())
    }

    /**
     * Parsea la información de un pago frecuente del XML.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    fun parseAfiliado(parser: XmlPullParser): TortaLix? {
        var alias = ""
        var telefono = ""
        var cedula = ""
        var banco = ""

        // The loop ends at the first END_TAG, so each branch must consume its element. tlf and
        // numero both set telefono, and cedula and identificador both set cedula, with the later
        // tag winning.
        while (true) {
            val eventType = parser.next()

            if (eventType != XmlPullParser.END_TAG) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "alias" -> alias = parser.readText()
                        "tlf", "numero" -> telefono = parser.readText()
                        "cedula", "identificador" -> cedula = parser.readText()
                        "banco" -> banco = parser.readText()
                        else -> parser.skipElement()
                    }
                }
            } else {
                break
            }
        }

        // Si falta algún dato crítico, informamos y seguimos sin romper todo el parseo.
        return try {
            // Tags that never appear leave empty strings here. Only exceptions from
            // Identificacion.parse or the TortaLix constructor are caught, and errors in the
            // reading loop above propagate to the caller.
            TortaLix(
                alias = alias,
                telefono = telefono,
                identificacion = Identificacion.parse(cedula),
                codigoBanco = banco,
            )
        } catch (_: Exception) {
            Log.w(TortaLix.TAG, "No se pudo parsear el pago frecuente: $alias")
            null
        }
    }
}
