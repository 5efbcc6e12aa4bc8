/*
 * Asks the bank about one purchase order for a currency and, on success, returns the same
 * ordenDeCompra object that was passed in, without reading the reply's detail. The counters are
 * reset before the request and again on success.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

internal suspend fun ordenDeCompraRequest(
    viewModel: ExchangeViewModel,
    usuario: Usuario,
    moneda: Moneda,
    ordenDeCompra: OrdenDeCompra
): OrdenDeCompra {
    viewModel.app.reiniciarContadores()
    val requests = ExtranjeraRequests(viewModel.app.applicationContext)
    val metodo = requests.consultarOrdenDeCompra(usuario, moneda, ordenDeCompra)
    val (respuesta, evento) = metodo.enviar()

    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            // The bank withdrew the order that was sent: it is handed back.
            viewModel.app.reiniciarContadores()
            ordenDeCompra
        }

        RespuestaSAMF.Estatus.ERROR -> {
            // On error the result comes from respuesta.error, as in the other requests of this
            // package.
            respuesta.error(viewModel.app)
        }
    }
}
