/*
 * Sends one transfer check request and turns a successful reply into a copy of the transfer that
 * carries the beneficiary's name. A domestic transfer asks for a certificate check on the
 * destination account, while a foreign-currency one queries the client's account for the amount's
 * currency; both requests go out through enviar. An ERROR status is handed to the response's error
 * method. EXITO passes the status and the raw XML to collectSamfResponse, whose block decodes the
 * detail, finds the first cliente element and copies its text into nombreBeneficiario.
 */
package app.transfers

import android.util.Xml
import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import app.extensions.readText
import net.welsarel.samfmobile.SAMFToken
import app.extensions.wrapInTag
import java.io.ByteArrayInputStream
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaMetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import org.xmlpull.v1.XmlPullParser

suspend fun enviarTransferencia(
    viewModel: TransferenciasViewModel,
    transferencia: Transferencia,
    usuario: Usuario
): Transferencia {
    return coroutineScope {
        return@coroutineScope viewModel.app.run {
            run {
                // Counters are reset before the request is built and again inside the success
                // block, after the detail is decoded.
                reiniciarContadores()

                if (!transferencia.isMonedaExtranjera) SamfOperationsGateway(applicationContext).requestCertificateCheck(
                    usuario,
                    transferencia.cuentaDestino.numero,
                    transferencia.identificacion
                ) else ExtranjeraRequests(applicationContext).consultarCuentaCliente(
                    usuario,
                    transferencia.monto.moneda,
                    transferencia.identificacion
                )
            }.enviar().let { respuesta: RespuestaMetodoSAMF ->
                val respuestaSAMF: RespuestaSAMF = respuesta.component1()
                val xmlRespuesta: String = respuesta.component2()
                when (respuestaSAMF.estatus) {
                    RespuestaSAMF.Estatus.ERROR -> respuestaSAMF.error(this)
                    RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(
                        respuestaSAMF,
                        xmlRespuesta,
                        false,
                        block = { respuesta ->
                            val xml = parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second
                            viewModel.app.reiniciarContadores()

                            Transferencia.run {
                                // the beneficiary's name is the text of the first <cliente> element
                                val nombre = ByteArrayInputStream(xml.wrapInTag("xml").toByteArray()).use { stream ->
                                    val parser = Xml.newPullParser()
                                    // With namespace processing off, parser.name is the raw tag
                                    // name, so only an unprefixed cliente tag matches.
                                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                                    parser.setInput(stream, null)
                                    // The loop advances at least one event, and reaching the end
                                    // of the document before any cliente start tag fails the whole
                                    // call with an IOException.
                                    do {
                                        if (parser.next() == XmlPullParser.END_DOCUMENT) {
                                            throw IOException("No se encontr\u00f3 el nombre del beneficiario.")
                                        }
                                    } while (parser.eventType != XmlPullParser.START_TAG || parser.name != "cliente")
                                    parser.readText()
                                }
                                // copy keeps every other field of the transfer and replaces only
                                // the name.
                                transferencia.copy(
                                    nombreBeneficiario = nombre
                                )
                            }
                        }
                    )
                }
            }
        }
    }
}
