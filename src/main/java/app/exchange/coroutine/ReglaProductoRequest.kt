/*
 * Fetches the product rule for the given codigos string and currency and returns it as a
 * ReglaProducto. On success, the second element of the pair from parseSamfResponse goes to
 * reglaProductoFilter, which resets the counters again and parses it with ReglaProductoCompanion.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

internal suspend fun reglaProductoRequest(
    viewModel: ExchangeViewModel,
    usuario: Usuario,
    moneda: Moneda,
    codigos: String
): ReglaProducto {
    viewModel.app.reiniciarContadores()
    val requests = ExtranjeraRequests(viewModel.app.applicationContext)
    // consultarPagos takes its arguments in the order codigos, moneda, usuario, unlike the other
    // requests here.
    val metodo = requests.consultarPagos(codigos, moneda, usuario)
    val (respuesta, evento) = metodo.enviar()

    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            reglaProductoFilter(viewModel, parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second)
        }

        RespuestaSAMF.Estatus.ERROR -> {
            respuesta.error(viewModel.app)
        }
    }
}
