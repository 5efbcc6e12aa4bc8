/*
 * Fetches the user's security questions from the server and packages them for the activation
 * screens. The general-data reply is checked for status first. On success its message is read as
 * JSON whose Base64 field holds an XML document, and PreguntasXmlParser splits that document into
 * questions. The questions and the original Base64 text travel together in
 * DatosActivacionStandalone. A server error becomes SAMFException, while any failure decoding the
 * reply becomes IOException.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel

import serialization.dispatcher
import android.util.Base64
import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone
import net.gardaro.samfpagomovil.activacion.model.PreguntaDeSeguridad
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import app.activacion.serializers.DatosActivacionJsonBol
import app.activacion.serializers.DatosActivacionJsonBole
import app.activacion.serializers.PreguntasXmlParser
import java.io.IOException

suspend fun ActivacionActivityViewModel.ObtenerPreguntasSeguridad(): DatosActivacionStandalone{
    val gateway = SamfAuthGateway(appContext)
    val resp = gateway.sendGeneralDataRequest(usuario!!).enviar("ACTIVACION_TAG")

    val (r, msg) = resp.component1() to parseSamfResponse(SAMFToken.getSAMFToken(), appContext, resp.component1().detalle, false).second
    when (r.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            val usuarioActivo = usuario!!
            return try {
                // The two branches differ only in the JSON serializer, which is chosen by whether
                // the user is pago electrónico. Both yield a pair of the parsed questions and the
                // untouched Base64 string.
                val (preguntas, contenidoBase64) = if (usuarioActivo.isPagoElectronico) {
                    val dj = dispatcher.decodeFromString(DatosActivacionJsonBole.serializer(), msg)
                    val contenido = dj.contenidoBase64
                    val xmlContent = Base64.decode(contenido, Base64.NO_WRAP).toString(Charsets.UTF_8)
                    // For pago electrónico the XML is split with parseXmlPreguntas, as in the
                    // other branch.
                    PreguntasXmlParser.parseXmlPreguntas(xmlContent) to contenido
                } else {
                    val dj = dispatcher.decodeFromString(DatosActivacionJsonBol.serializer(), msg)
                    val contenido = dj.contenidoBase64
                    val xmlContent = Base64.decode(contenido, Base64.NO_WRAP).toString(Charsets.UTF_8)
                    PreguntasXmlParser.parseXmlPreguntas(xmlContent) to contenido
                }
                DatosActivacionStandalone(preguntas, contenidoBase64)

            } catch (e: Exception) {
                throw IOException("Error parseando preguntas de seguridad", e)
            }
        }
        RespuestaSAMF.Estatus.ERROR -> {
            if (mostrandoError) {
                SAMFToken.getSAMFToken().borrarSAMFToken(appContext)
            }
            throw SAMFException.fromRespuesta(r, msg)
        }
    }
}
