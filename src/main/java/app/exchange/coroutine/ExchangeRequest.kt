/*
 * Sends a currency exchange for the user and returns the Exchange built from the reply. It follows
 * autoExchangeRequest step by step, except that any exchange tipo is accepted and
 * ProductosViewHolder gets 1 as its last argument instead of 0.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

internal suspend fun exchangeRequest(viewModel: ExchangeViewModel, usuario: Usuario, exchange: Exchange): Exchange {
    viewModel.app.reiniciarContadores()
    val requests = ExtranjeraRequests(viewModel.app.applicationContext)
    val metodo = requests.cambiarDivisas(usuario, exchange)
    val (respuesta, evento) = metodo.enviar()
    // Both statuses are handled, so the when needs no else branch.
    return when(respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            ProductosViewHolder(viewModel, exchange, null, 1)(parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second)
        }

        RespuestaSAMF.Estatus.ERROR -> {
            respuesta.error(viewModel.app)
        }
    }
}
