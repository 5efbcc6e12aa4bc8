/*
 * Fetches one collection through the gateway and returns it as a Cobro. The request is built from
 * the user and the collection and sent once. On success the response detail is decoded and turned
 * into a Cobro by MapeoMetodoInmediato. On error the result comes from respuesta.error.
 */
package cobros.service

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import app.mapeo.MapeoMetodoInmediato
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.welsarel.samfmobile.SAMFToken

class ConsultarCobro(
    private val viewModel: CobrosViewModel,
    private val usuario: Usuario,
    private val cobro: Cobro
) {
    suspend operator fun invoke(): Cobro {
        viewModel.app.reiniciarContadores()
        val (respuesta, mensaje) = SamfOperationsGateway(viewModel.app)
            .requestCollectionAuth(usuario, cobro)
            .enviar()
        // The when covers both statuses, so it needs no else branch.
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO ->
                viewModel.collectSamfResponse(respuesta, mensaje, false) {
                    // The parser returns a pair, and only its second element is passed to the
                    // mapper.
                    MapeoMetodoInmediato(viewModel, cobro)(parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, it.detalle, false).second)
                }
            RespuestaSAMF.Estatus.ERROR -> respuesta.error(viewModel.app)
        }
    }
}
