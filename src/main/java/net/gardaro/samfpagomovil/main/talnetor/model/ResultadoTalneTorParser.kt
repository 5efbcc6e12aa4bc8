/*
 * Builds a ResultadoTalneTor from a response in JSON or XML form, given the TalneTor, a message
 * and whether the operation succeeded. The JSON path decodes ResultadoTalneTor.ObjetoJson and
 * derives the status from exitosa and isPagoCCE. The XML path first looks for a transaction list
 * that matches exitosa; when it finds no transaction, it falls back to ResultadoOperacionParser.
 * Both paths set requiereAfiliarTortaLix to the negation of talneTor.isBeneficiarioAfiliado.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.util.Log
import android.util.Xml
import app.extensions.wrapInTag
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionXmlParser
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.io.IOException
import serialization.dispatcher

object ResultadoTalneTorParser {
    fun parseJsonResult(json: String, talneTor: TalneTor, mensaje: String, exitosa: Boolean): ResultadoTalneTor {
        return try {
            val result = dispatcher.decodeFromString<ResultadoTalneTor.ObjetoJson>(json)
            // If exitosa is true and isPagoCCE is true, the status is EN_PROCESO; if exitosa is
            // true and isPagoCCE is false, it is EXITOSA. If exitosa is false, it is FALLIDA
            // whatever the flag says.
            val status =
                if (exitosa) if (result.isPagoCCE) ResultadoOperacion.Status.EN_PROCESO else ResultadoOperacion.Status.EXITOSA
                else ResultadoOperacion.Status.FALLIDA
            ResultadoTalneTor(talneTor, status, result.referencia,
                result.fechaHora, mensaje, result.isPagoCCE, !talneTor.isBeneficiarioAfiliado)
        }
        catch (e: Exception) {
            // Any failure inside the try, whether in decoding or in construction, is logged and
            // rethrown as IOException with the cause kept.
            Log.e(ResultadoTalneTor.TAG, "Error JSON.decodeFromString()", e)
            throw IOException("Error parseando resultado del pago móvil.", e)
        }
    }

    fun parseXmlResult(xml: String, talneTor: TalneTor, mensaje: String, exitosa: Boolean): ResultadoTalneTor {
        var transaccion: Transaccion? =
        ByteArrayInputStream(xml.wrapInTag("xml").toByteArray()).use { input ->
            val parser: XmlPullParser = Xml.newPullParser()
            // With namespace processing off, tag names are compared exactly as written, prefixes
            // included; the null encoding lets the parser detect it from the input.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(input, null)
            var trnx: Transaccion? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only the list that matches exitosa is read. If it appears more than once, the
                // first transaction of the last list wins. An empty list yields no transaction.
                if (exitosa && parser.eventType == XmlPullParser.START_TAG && parser.name == "transacciones_pasadas")
                    trnx = TransaccionXmlParser.parseTransaccionList(parser, Transaccion.Tipo.EXITOSAS, Moneda.BOLIVARES).firstOrNull()
                else if (!exitosa && parser.eventType == XmlPullParser.START_TAG && parser.name == "transacciones_fallidas")
                    trnx = TransaccionXmlParser.parseTransaccionList(parser, Transaccion.Tipo.FALLIDAS, Moneda.BOLIVARES).firstOrNull()
            }
            trnx
        }

       // A transaction found in the lists supplies its own status, number and date-time, and the
       // result is marked as non-CCE.
       if (transaccion != null) {
            val status = transaccion.status
            return ResultadoTalneTor(talneTor, status, transaccion.numero,
                transaccion.fechaHora, mensaje, isTalneTorCCE = false, requiereAfiliarTortaLix = !talneTor.isBeneficiarioAfiliado)
        }
       else {
           try {
               // Fallback: the response is parsed as a general operation result, with EN_PROCESO
               // passed in on success and FALLIDA otherwise, and the result is marked as CCE.
               val status =
                   if (exitosa) ResultadoOperacion.Status.EN_PROCESO else ResultadoOperacion.Status.FALLIDA
               val resultado = ResultadoOperacionParser.parse(
                   xml,
                   talneTor, "", status
               )
               return ResultadoTalneTor(
                   talneTor, resultado.status, resultado.numeroReferencia,
                   resultado.fechaHora, mensaje, isTalneTorCCE = true,
                   requiereAfiliarTortaLix = !talneTor.isBeneficiarioAfiliado
               )
           }
           catch (e: Exception) {
               // Any fallback failure becomes this IOException without the original cause. Errors
               // from the pull parsing above are not caught here and reach the caller.
               throw IOException("'Operacion' o 'Transaccion' no encontrados")
           }
       }

    }
}
