/*
 * Runs one currency exchange operation and turns the server's reply into an operation result.
 * execute resets the app's counters and picks the request by exchange.tipo. It then sends the
 * request, runs the reply detail through parseSamfResponse and hands the second element of that
 * pair to ParseOperationResult, which decides between success, failure and a thrown SAMFException.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

class ExecuteExchange(
    private val viewModel: ExchangeViewModel,
    private val exchange: Exchange,
    private val usuario: Usuario,
) {
    suspend fun execute(): Any? {
        val app = viewModel.app
        app.reiniciarContadores()
        val requests = ExtranjeraRequests(app.applicationContext)
        // Buying and buying against a purchase order share comprarDivisas; other types have no
        // execution.
        val request = when (exchange.tipo) {
            Exchange.Tipo.VENTA -> requests.venderDivisas(usuario, exchange)
            Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> requests.comprarDivisas(usuario, exchange)
            Exchange.Tipo.COMPRA_VENTA_AUTO -> requests.convertirDivisas(usuario, exchange)
            else -> throw IllegalArgumentException("Operación no permitida.")
        }
        // Only the reply is kept from what enviar returns, because the text that
        // ParseOperationResult reads comes from respuesta.detalle.
        val (respuesta) = request.enviar()
        return ParseOperationResult(viewModel, respuesta, exchange).parse(
            parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second
        )
    }
}
