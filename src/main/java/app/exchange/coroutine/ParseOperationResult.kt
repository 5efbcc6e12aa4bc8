/*
 * Maps a SAMF reply for an exchange into a ResultadoOperacion. parse resets the app's counters and
 * then branches on the reply status. Success yields an EXITOSA result built from the given xml and
 * the reply's message. An error yields a FALLIDA result built the same way, or throws.
 * ExecuteExchange passes in the parsed reply detail, not the raw reply xml.
 */
package app.exchange.coroutine

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser

class ParseOperationResult(
    private val viewModel: ExchangeViewModel,
    private val respuesta: RespuestaSAMF,
    private val exchange: Exchange,
) {
    suspend fun parse(xml: String): ResultadoOperacion {
        viewModel.app.reiniciarContadores()
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> {
                val mensaje = respuesta.mensaje
                ResultadoOperacionParser.parse(xml, exchange, mensaje, ResultadoOperacion.Status.EXITOSA)
            }
            // An error reply still yields a FALLIDA result carrying the server message. It is
            // thrown instead only when the xml starts with "USUA-".
            RespuestaSAMF.Estatus.ERROR -> {
                // The check is case-sensitive and looks only at the start, so "USUA-" found
                // anywhere else in the text still gives a FALLIDA result.
                if (xml.startsWith("USUA-")) {
                    throw SAMFException.fromRespuesta(respuesta, xml)
                }
                val mensaje = respuesta.mensaje
                ResultadoOperacionParser.parse(xml, exchange, mensaje, ResultadoOperacion.Status.FALLIDA)
            }
        }
    }
}
