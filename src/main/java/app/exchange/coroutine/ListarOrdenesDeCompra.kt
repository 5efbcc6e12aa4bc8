/*
 * Fetches the purchase orders for a currency and returns only those that still hold an available
 * amount. The reply detail is unpacked with parseSamfResponse, and its second element, a JSON
 * array, is decoded by ordenDeCompraFilter.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

internal suspend fun listarOrdenesDeCompra(
    viewModel: ExchangeViewModel,
    usuario: Usuario,
    moneda: Moneda
): List<OrdenDeCompra> {
    viewModel.app.reiniciarContadores()
    val requests = ExtranjeraRequests(viewModel.app.applicationContext)
    val metodo = requests.consultarCambioDivisa(usuario, moneda)
    val (respuesta, evento) = metodo.enviar()
    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            // ordenDeCompraFilter resets the counters a second time before decoding, and it drops
            // any order whose montoDisponible is 0.
            ordenDeCompraFilter(viewModel, parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second)
        }

        RespuestaSAMF.Estatus.ERROR -> {
            respuesta.error(viewModel.app)
        }
    }
}
