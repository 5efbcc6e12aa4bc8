/*
 * Fetches a subscriber's interest data over SAMF and reads the reply XML into a DeudaInter with
 * its service type and monthly rent. invoke resets the app counters, sends the request, passes
 * ERROR replies to respuesta.error and pull-parses EXITO bodies. The parsed type must match the
 * constructor's tipoInter, or a SAMFException is thrown.
 */
package app.bribera

import android.util.Xml
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import app.extensions.readDecimal
import app.extensions.readText
import java.io.IOException
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.bribera.model.DeudaInter
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio.TipoInter
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import org.xmlpull.v1.XmlPullParser

internal class DeudaFetcher(private val viewModel: BribeRaViewModel, private val usuario: Usuario, private val numero: String, private val tipoInter: TipoInter) {
    suspend operator fun invoke(): DeudaInter {
        viewModel.app.reiniciarContadores()
        // Only the response half of the pair returned by enviar is used.
        return SamfOperationsGateway(viewModel.app.applicationContext).requestInterestRate(usuario, numero).enviar().let { (respuesta, _) ->
            when (respuesta.estatus) {
                Estatus.ERROR -> respuesta.error(viewModel.app)
                Estatus.EXITO -> parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second.let { xmlCompleto ->
                    viewModel.app.reiniciarContadores()

                    // The decoded body may hold several sibling elements, e.g.
                    // <Servicio>..</Servicio><RentaMensual>..</RentaMensual>, so wrapping it in
                    // one root gives the pull parser a well-formed document.
                    val xmlCompletoBytes = "<xml>$xmlCompleto</xml>".toByteArray()
                    val inter = xmlCompletoBytes.inputStream().use { xmlCompletoStream ->
                        val parser = Xml.newPullParser()
                        // Namespace processing is off, so tags are matched by their raw names.
                        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                        parser.setInput(xmlCompletoStream, null)
                        // Rent stays zero when the reply has no RentaMensual element.
                        var rentaMensual = BigDecimal.ZERO
                        var tipoServicio: TipoInter? = null

                        while (parser.next() != XmlPullParser.END_DOCUMENT) {
                            when (parser.name) {
                                "Servicio" -> {
                                    val codigo = parser.readText()
                                    // A code that matches no TipoInter entry makes first throw
                                    // NoSuchElementException. If the tag repeats, the last one
                                    // wins.
                                    tipoServicio = TipoInter.entries.first { it.codigo == codigo }
                                }
                                "RentaMensual" -> rentaMensual = parser.readDecimal(false)
                            }
                        }

                        // A reply without any Servicio element is rejected here rather than
                        // returning a debt of unknown type.
                        if (tipoServicio == null) throw IOException("Tipo de servicio no encontrado.")

                        DeudaInter(
                            numeroSuscriptor = numero,
                            rentaMensual = Monto.ofBolivares(rentaMensual),
                            tipoInter = tipoServicio)
                    }

                    return@let when (tipoInter) {
                    //Si el tipo de servicio es el mismo, se devuelve la deuda del servicio
                        inter.tipoInter -> inter
                    //Si el tipo de servicio es diferente, se lanza una excepción
                        else -> {
                            // The thrown exception is built from the raw XML and a copy of the
                            // response whose mensaje is the localized plan-type error.
                            throw respuesta.copy(
                                mensaje = viewModel.app.getString(R.string.pago_servicio_inter_error_tipo_plan)
                            ).run { SAMFException.fromRespuesta(this, xmlCompleto) }
                        }
                    }
                }
            }
        }
    }
}
