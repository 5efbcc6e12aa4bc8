/*
 * Sends a service-debt query through SamfOperationsGateway, picking the request by payment type,
 * and turns a successful response into a DeudaServicio. The response detail goes through
 * parseSamfResponse. DIGITEL_POSTPAGO alone goes to DeudaServicioCompanion, and every other type
 * goes to the local pull parser below, which reads the amounts under the first TipoPago element.
 * An error status goes to respuesta.error.
 */
package app.bribera

import android.util.Xml
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import app.extensions.readDecimal
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicioCompanion
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import org.xmlpull.v1.XmlPullParser
import java.math.BigDecimal

/**
 * Queries a service debt. Only Digitel prepaid/postpaid, electricity, Movistar postpaid (CSRV)
 * and CANTV (CSCV) are accepted; any other type throws IllegalArgumentException before
 * a request is sent.
 */
internal suspend fun ConsultaDeudaServicio(
    viewModel: BribeRaViewModel,
    tipo: PagoServicio.Tipo,
    usuario: Usuario,
    idCliente: String
): DeudaServicio {

    val app = viewModel.app
    // Counters are reset before the request and again after the success detail is parsed.
    app.reiniciarContadores()
    val gateway = SamfOperationsGateway(app.applicationContext)

    // All accepted types except CANTV share requestServiceRequest, which is given the type. CANTV
    // uses requestServiceConsultation, which takes no type.
    val operacion = when (tipo) {
        PagoServicio.Tipo.DIGITEL_PREPAGO,
        PagoServicio.Tipo.DIGITEL_POSTPAGO,
        PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO, PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO, PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
        PagoServicio.Tipo.ELECTRICIDAD -> {
            gateway.requestServiceRequest(usuario, idCliente, tipo)
        }
        PagoServicio.Tipo.CANTV -> {
            gateway.requestServiceConsultation(usuario, idCliente)
        }
        else ->
            throw IllegalArgumentException("$tipo no es un tipo válido para consulta.")
    }

    val respuesta = operacion.enviar().respuestaSAMF

    return when (respuesta.estatus) {

        RespuestaSAMF.Estatus.EXITO -> {

            // The second component of parseSamfResponse's result is the detail text given to the
            // parsers.
            parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second.let {

                viewModel.app.reiniciarContadores()

                val deudaServicioDigitel =
                    if (tipo == PagoServicio.Tipo.DIGITEL_POSTPAGO)
                        DeudaServicioCompanion.parseDeudaServicio(it)
                    else null

                // A zero Digitel postpaid debt is reported as a failure. The response is copied
                // with its message replaced by mensajeSaldoCero, and the !! requires that message
                // to be non-null in that case.
                if (deudaServicioDigitel?.isDeudaCero(true) == true) {
                    throw SAMFException.fromRespuesta(
                        respuesta.copy(
                            mensaje = (deudaServicioDigitel).mensajeSaldoCero!!
                        ), it
                    )
                }

                // For any type other than DIGITEL_POSTPAGO the companion result is null, so the
                // local parser runs. If it finds no TipoPago element, it returns null and the
                // unchanged response becomes the exception.
                deudaServicioDigitel ?: parseDeudaServicio(it)
                ?: throw SAMFException.fromRespuesta(respuesta, it)
            }
        }
        RespuestaSAMF.Estatus.ERROR -> {
            respuesta.error(app)
        }
    }
}

/**
 * Wrapping the detail in an added xml root lets a fragment with several top-level elements parse
 * as one document.
 */
private fun parseDeudaServicio(xml: String) = ("<xml>${xml}</xml>".byteInputStream(Charsets.UTF_8)).use { stream ->
    val parser = Xml.newPullParser()
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
    parser.setInput(stream, null)
    var encontrado = false
    // This loop has an empty body and advances until a TipoPago start tag or the end of the
    // document, leaving the parser on that tag.
    while (!encontrado &&
        parser.next().also {
            encontrado =
                it == XmlPullParser.START_TAG && parser.name == "TipoPago"
        } != XmlPullParser.END_DOCUMENT) {
    }
    if (!encontrado) return@use null
    // Codes and dates stay empty and amounts stay zero when an element or attribute is absent. A
    // repeated element overwrites earlier values.
    var codVencido = ""
    var fVencido = ""
    var codVigente = ""
    var fVigente = ""
    var codTotal = ""
    var fTotal = ""
    var vencido = BigDecimal.ZERO
    var vigente = BigDecimal.ZERO
    var total = BigDecimal.ZERO
    // The loop ends at the first END_TAG returned by next(), so it relies on readDecimal consuming
    // each amount's end tag. Any other child element with text content also ends the scan at its
    // own end tag.
    while (parser.next() != XmlPullParser.END_TAG) {
        if (parser.eventType != XmlPullParser.START_TAG) continue
        when (parser.name) {
            "MontoVencido" -> {
                codVencido = parser.getAttributeValue(null, "codigo") ?: codVencido
                fVencido = parser.getAttributeValue(null, "fecha") ?: fVencido
                vencido = parser.readDecimal(true)
            }
            "MontoVigente" -> {
                codVigente = parser.getAttributeValue(null, "codigo") ?: codVigente
                fVigente = parser.getAttributeValue(null, "fecha") ?: fVigente
                vigente = parser.readDecimal(true)
            }
            "MontoTotal" -> {
                codTotal = parser.getAttributeValue(null, "codigo") ?: codTotal
                fTotal = parser.getAttributeValue(null, "fecha") ?: fTotal
                total = parser.readDecimal(true)
            }
        }
    }
    val deuda = DeudaServicio.MontoDeuda(
        Monto.ofBolivares(vencido),
        codVencido, fVencido
    )
    val deudaVigente = DeudaServicio.MontoDeuda(
        Monto.ofBolivares(vigente),
        codVigente, fVigente
    )
    val deudaTotal = DeudaServicio.MontoDeuda(
        Monto.ofBolivares(total),
        codTotal, fTotal
    )
    DeudaServicio(deuda, deudaVigente, deudaTotal)
}
