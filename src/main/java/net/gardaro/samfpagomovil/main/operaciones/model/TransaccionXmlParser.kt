package net.gardaro.samfpagomovil.main.operaciones.model

import android.util.Xml
import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.readTextNoSpaces
import app.extensions.skipElement
import app.extensions.wrapInTag
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import org.xmlpull.v1.XmlPullParser

/**
 * Parser de transacciones en formato XML.
 */
object TransaccionXmlParser {

    /**
     * Parsea la lista de transacciones de una respuesta XML.
     *
     * @param xml XML de la respuesta de consulta de transacciones
     * @param esCuentaCorriente Si es true, tambien se acepta el tag `transacciones` (transacciones TDC en bolivares)
     * @param moneda Moneda de los montos de las transacciones pasadas
     */
    fun parseTransacciones(
        xml: String,
        esCuentaCorriente: Boolean,
        moneda: Moneda
    ): ArrayList<Transaccion> {
        // Se envuelve el XML en un tag raiz para poder
        // parsearlo como documento XML bien formado.
        val xmlDocEnvuelto = xml.wrapInTag("xml")
        // setInput gets a null encoding, so the parser determines the encoding from the UTF-8
        // bytes itself.
        val stream = ByteArrayInputStream(xmlDocEnvuelto.toByteArray(Charsets.UTF_8))
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)

            // The scan stops at the first matching start tag. If the document ends without one,
            // IOException is thrown.
            while (true) {
                val eventType = parser.next()
                if (eventType == XmlPullParser.END_DOCUMENT)
                    throw IOException("Tag de transacciones no encontrado")
                if (eventType != XmlPullParser.START_TAG) continue
                when {
                    parser.name == "transacciones_pasadas" ->
                        return parseTransaccionList(
                            parser,
                            Transaccion.Tipo.EXITOSAS, moneda
                        )
                    // The transacciones tag is only accepted when esCuentaCorriente is true. Its
                    // amounts are always bolivares and the moneda argument is ignored.
                    esCuentaCorriente && parser.name == "transacciones" ->
                        return parseTransaccionList(
                            parser,
                            Transaccion.Tipo.TDC, Moneda.BOLIVARES
                        )
                }
            }
        } finally {
            // The stream is closed even when parsing throws.
            stream.close()
        }
    }

    /**
     * The parser must be positioned on the start tag that matches tipo, otherwise require throws.
     * Returns an empty list if there are no transaccion children.
     */
    fun parseTransaccionList(parser: XmlPullParser, tipo: Transaccion.Tipo, moneda: Moneda): ArrayList<Transaccion> {
        when (tipo) {
            Transaccion.Tipo.EXITOSAS   -> parser.require(XmlPullParser.START_TAG, null, "transacciones_pasadas")
            Transaccion.Tipo.FALLIDAS   -> parser.require(XmlPullParser.START_TAG, null, "transacciones_fallidas")
            Transaccion.Tipo.TDC   -> parser.require(XmlPullParser.START_TAG, null, "transacciones")
        }
        val list = ArrayList<Transaccion>()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            if (parser.name != "transaccion") { parser.skipElement(); continue }
            // Only FALLIDAS produces failed results.
            val exitosa = tipo != Transaccion.Tipo.FALLIDAS
            parser.require(XmlPullParser.START_TAG, null, "transaccion")
            var numero = ""
            // Defaults used when a child element is missing: signo ENTRANTE, amount zero, fecha
            // 01/01/1970.
            var signo = Transaccion.Signo.ENTRANTE
            var monto: BigDecimal = BigDecimal.ZERO
            var fecha = "01/01/1970"
            var hora = ""
            var motivo = ""
            // Each child is read or skipped whole, so the first END_TAG reached here closes this
            // transaccion.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name ?: continue) {
                    "numero" -> numero = parser.readTextNoSpaces()
                    "tipo" -> {
                        val valor = parser.readText()
                        // A tipo that matches no Signo literal keeps the previous value.
                        val encontrada = Transaccion.Signo.entries.firstOrNull { it.literal.toString() == valor }
                        if (encontrada != null) signo = encontrada
                    }
                    "monto" -> {
                        monto = parser.readDecimal(false)
                    }
                    "fecha" -> fecha = parser.readTextNoSpaces()
                    "hora" -> hora = parser.readTextNoSpaces()
                    "motivo" -> motivo = parser.readText()
                    else -> parser.skipElement()
                }
            }
            // The generated reference starts from the movement's position in the list, so the same
            // input yields the same numero on each parse and two equal movements still differ. Int
            // overflow wraps silently, so the value can be negative. Example: the third movement
            // starts from 2 * 527 = 1054.
            if (numero.isBlank()) {
                // Sin numero: se genera una referencia a partir de su posición y los datos de la transaccion
                var resumen = list.size * 527
                resumen = (resumen + numero.hashCode()) * 31
                resumen = (resumen + signo.hashCode()) * 31
                resumen = (resumen + monto.hashCode()) * 31
                resumen = (resumen + motivo.hashCode()) * 31
                resumen = (resumen + fecha.hashCode()) * 31
                numero = (resumen + hora.hashCode()).toString()
            }
            list += Transaccion(
                status = if (exitosa) ResultadoOperacion.Status.EXITOSA else ResultadoOperacion.Status.FALLIDA,
                numero = numero,
                signo = signo,
                monto = Monto(monto, moneda = moneda),
                conceptoUsuario = motivo,
                descripcionBanco = "",
                fechaHora = fecha + if (!hora.isBlank()) " $hora" else ""
            )
        }
        return list
    }
}
