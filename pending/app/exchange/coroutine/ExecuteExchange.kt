package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

/**
 * Sends one exchange request and returns whatever collectSamfResponse yields for it.
 */
class ExecuteExchange(
    private val viewModel: ExchangeViewModel,
    private val exchange: Exchange,
    private val usuario: Usuario,
) {
    suspend fun execute(): Any? {
        val app = viewModel.app
        app.reiniciarContadores()
        val requests = ExtranjeraRequests(app.applicationContext)
        // The when is exhaustive, so a new Exchange.Tipo won't compile until it gets a request.
        // Two types share comprarDivisas.
        val request = when (exchange.tipoExchange) {
            Exchange.Tipo.BOLIVARES_A_EXTRANJERA -> requests.venderDivisas(usuario, exchange)
            Exchange.Tipo.BOLIVARES_A_BOLIVARES -> requests.comprarDivisas(usuario, exchange)
            Exchange.Tipo.EXTRANJERA_A_EXTRANJERA -> requests.convertirDivisas(usuario, exchange)
            Exchange.Tipo.EXTRANJERA_A_BOLIVARES -> requests.comprarDivisas(usuario, exchange)
        }
        val (respuesta, xml) = request.enviar()
        return viewModel.collectSamfResponse(
            respuesta = respuesta,
            xml = xml,
            parser = ParseOperationResult(viewModel, respuesta, exchange)::parse
        )
    }
}
