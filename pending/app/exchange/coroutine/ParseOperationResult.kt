package app.exchange.coroutine

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFExceptionFactory
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser
import x5.n_2

/**
 * Builds a ResultadoOperacion from one exchange reply. The reply's status, fixed at construction,
 * picks EXITOSA or FALLIDA. The xml passed to parse must belong to that same reply.
 */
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
                ResultadoOperacionParser.parse(
                    xml = xml,
                    datos = exchange,
                    mensaje = mensaje,
                    status = ResultadoOperacion.Status.EXITOSA
                )
            }
            // An error reply still yields a FALLIDA result carrying the server message. It is
            // thrown instead only when n_2.Q(xml, "USUA-", false) is true.
            RespuestaSAMF.Estatus.ERROR -> {
                if (n_2.Q(xml, "USUA-", false)) {
                    throw SAMFExceptionFactory.fromRespuesta(
                        respuesta = respuesta,
                        xml = xml
                    )
                }
                val mensaje = respuesta.mensaje
                ResultadoOperacionParser.parse(
                    xml = xml,
                    datos = exchange,
                    mensaje = mensaje,
                    status = ResultadoOperacion.Status.FALLIDA
                )
            }
        }
    }
}
