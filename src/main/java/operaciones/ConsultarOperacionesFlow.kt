/*
 * Sends one operations query to the server for a chosen kind and turns the reply into a
 * ConsultaOperaciones. consultar picks the request builder from the kind's ordinal, sends it, and
 * on success unwraps the detail with parseSamfResponse. BANESCO_PAGOS replies are decoded as a
 * list of receipts; every other reply is read as XML up to its Operaciones tag, whose tipo
 * attribute picks the parser. An error status becomes ErrorSAMF, and the app's counters are reset
 * before sending and again after a successful reply.
 */
package operaciones

import android.util.Xml


import app.data.ExtranjeraRequests
import talnetor.SamfClient as TalneTorService
import app.data.SamfOperationsGateway

import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken

import app.errors.ErrorSAMF

import java.io.ByteArrayInputStream
import java.io.IOException

import kotlinx.serialization.builtins.ListSerializer

import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaMetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda as FilaOperacion

import org.xmlpull.v1.XmlPullParser

/**
 * Holds one query's inputs; OperacionesViewModel builds a new instance for each query.
 */
class ConsultarOperacionesFlow(
    private val viewModel: OperacionesViewModel,
    private val tipo: ConsultaOperaciones.Tipo,
    private val usuario: Usuario,
    private val datos: String,
    private val operacionesPrevias: List<FilaOperacion>
) {
    suspend fun consultar(): ConsultaOperaciones {
        val app = viewModel.app // SAMFApplication
        app.reiniciarContadores()
        // el método SAMF a enviar depende del ordinal del tipo de consulta
        val respuestaSAMF: RespuestaMetodoSAMF = when (tipo.ordinal) {
            // The mapping rests on the declaration order of Tipo, so reordering its entries
            // changes which request each kind sends.
            0 ->
                TalneTorService(app.applicationContext).obtenerOperacionesTalneTor(usuario, datos).enviar()
            1 ->
                SamfOperationsGateway(app.applicationContext).consultOperations(usuario, datos).enviar()
            2 ->
                ExtranjeraRequests(app.applicationContext).consultarOperaciones(usuario, datos).enviar()
            3 ->
                SamfOperationsGateway(app.applicationContext).requestBeneficiaryOperation(usuario, datos).enviar()
            else -> throw NoWhenBranchMatchedException()
        }
        val (respuesta, contenido) = respuestaSAMF
        return when (respuesta.estatus) {
            // Only the second value of parseSamfResponse, the decoded text, is used.
            RespuestaSAMF.Estatus.EXITO -> parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second.let { data: String ->
                viewModel.app.reiniciarContadores()
                // This kind is the only one decoded with its own serializer, and the result keeps
                // the kind asked for.
                if (tipo == ConsultaOperaciones.Tipo.BANESCO_PAGOS) {
                    ConsultaOperaciones(
                        ReciboBanescoPagos.PARSER_RECIBOS_BP.decodeFromString(ListSerializer(ReciboBanescoPagos.serializer()), data),
                        ConsultaOperaciones.Tipo.BANESCO_PAGOS
                    )
                } else {
                    val identificacion = usuario.identificacion
                    // Wrapping in one root element lets a payload with several top-level elements
                    // parse as a single document, and the stream is closed only after the whole
                    // result is built inside use.
                    val doc = ByteArrayInputStream("<xml>$data</xml>".toByteArray(Charsets.UTF_8)).use { stream ->
                        val parser = Xml.newPullParser()
                        // With namespaces off, parser.name is the raw tag name that is compared
                        // with "Operaciones".
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(stream, null)
                        // avanza hasta el tag <Operaciones>
                        do {
                            // If the document ends before an Operaciones start tag, an IOException
                            // is thrown, which the caller's runCatching turns into a failed
                            // result.
                            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                                throw IOException("Tag 'Operaciones' no encontrado")
                            }
                        } while (parser.eventType != XmlPullParser.START_TAG || parser.name != "Operaciones")
                        // The kind is read from the reply rather than taken from tipo, and first
                        // throws NoSuchElementException when no entry's code matches the
                        // attribute.
                        val tipoOpers = ConsultaOperaciones.Tipo.entries.first {
                            it.tipoServicio.codigo == parser.getAttributeValue(null, "tipo")
                        }
                        ConsultaOperaciones(
                            when (tipoOpers) {
                                // Each parser starts with the parser positioned on the Operaciones
                                // start tag.
                                ConsultaOperaciones.Tipo.PAGO_MOVIL -> ConsultaOperaciones.parsePagosMovil(parser)
                                // The earlier rows and the user's identification are passed only
                                // to these two kinds.
                                ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL, ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA -> ConsultaOperaciones.parseOperaciones(parser, tipoOpers, operacionesPrevias, identificacion)
                                else -> throw IllegalArgumentException("Tipo de consulta $tipoOpers no permitido para esta función")
                            }, tipoOpers
                        )
                    }
                    doc
                }
            }
            RespuestaSAMF.Estatus.ERROR -> throw ErrorSAMF(app, respuesta)
        }
    }
}
