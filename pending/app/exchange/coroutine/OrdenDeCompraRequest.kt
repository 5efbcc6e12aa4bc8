package app.exchange.coroutine

import app.coroutines2.LoadDataSuspendLambda7
import app.data.ExtranjeraRequests
import app.extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

/**
 * Every call resets the app counters before the request is sent.
 */
internal suspend fun ordenDeCompraRequest(
    viewModel: ExchangeViewModel,
    usuario: Usuario,
    moneda: Moneda,
    ordenDeCompra: OrdenDeCompra
): OrdenDeCompra {
    viewModel.app.reiniciarContadores()
    val requests = ExtranjeraRequests(viewModel.app.applicationContext)
    // The ordenDeCompra passed in is sent with the request and also given to the success handler.
    val metodo = requests.consultarOrdenDeCompra(usuario, moneda, ordenDeCompra)
    val (respuesta, evento) = metodo.enviar()

    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> {
            // The response is handled by LoadDataSuspendLambda7, which receives the same
            // ordenDeCompra that was sent.
            viewModel.collectSamfResponse(respuesta, evento, false, onData = LoadDataSuspendLambda7(viewModel, ordenDeCompra, null, 7))
        }

        RespuestaSAMF.Estatus.ERROR -> {
            // ERROR always throws, so the caller never gets an OrdenDeCompra back on failure.
            throw q1_2.g(viewModel.app, "access\$getAppContext(...)", respuesta)
        }
    }
}
