/*
 * Sends an automatic buy-sell exchange for the user and returns the Exchange built from the reply,
 * or whatever the error path yields.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

internal suspend fun autoExchangeRequest(viewModel: ExchangeViewModel, usuario: Usuario, exchange: Exchange): Exchange {
    viewModel.app.reiniciarContadores()
    // Only COMPRA_VENTA_AUTO passes; any other tipo throws IllegalArgumentException before a
    // request is built, though the counters have already been reset.
    require(exchange.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) { "Método solo permitido para tipo de exchange ${Exchange.Tipo.COMPRA_VENTA_AUTO}" }
    val requests = ExtranjeraRequests(viewModel.app.applicationContext)
    val metodo = requests.ejecutarCompraVentaAuto(usuario, exchange)
    val (respuesta, evento) = metodo.enviar()

    return when(respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            // Only the second element of the pair from parseSamfResponse is passed on, to a
            // ProductosViewHolder built with a last argument of 0.
            ProductosViewHolder(viewModel, exchange, null, 0)(parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second)
        }

        RespuestaSAMF.Estatus.ERROR -> {
            respuesta.error(viewModel.app)
        }
    }
}
