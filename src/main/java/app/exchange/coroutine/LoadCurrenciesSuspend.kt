/*
 * Fetches the directory for one currency and user, and returns it as a list or the reply's error
 * result. load resets the app's counters and sends a listarDirectorio request for service type
 * "CVTA". On success it passes both the reply and the xml to collectSamfResponse, with
 * parsearDirectorio as the parser.
 */
package app.exchange.coroutine

import app.data.ExtranjeraRequests
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel

class LoadCurrenciesSuspend(
    private val viewModel: ExchangeViewModel,
    private val usuario: Usuario,
    private val moneda: Moneda,
) {
    suspend fun load(): List<*>? {
        val app = viewModel.app
        app.reiniciarContadores()
        val requests = ExtranjeraRequests(app.applicationContext)
        // The same service type feeds both the request and parsearDirectorio, so the parsed
        // listing matches what was asked for.
        val tipoServicio = "CVTA"
        val request: MetodoSAMF = requests.listarDirectorio(tipoServicio, moneda, usuario)
        val (respuesta, xml) = request.enviar()
        // There is no else branch, so exactly these two statuses are covered, and a further status
        // would need its own branch here.
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> {
                viewModel.collectSamfResponse(
                    respuesta = respuesta,
                    xml = xml,
                    parser = { listadoXml -> viewModel.parsearDirectorio(listadoXml, tipoServicio) }
                )
            }
            RespuestaSAMF.Estatus.ERROR -> respuesta.error(app)
        }
    }
}
