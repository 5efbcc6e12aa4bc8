/*
 * Requests the service account of one subscriber number over SAMF and builds a PlanillaSaren from
 * the decoded reply, while ERROR replies are passed to respuesta.error.
 */
package app.bribera

import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/*
******************************************************************************
* Obtencion de la Planilla del usuario
*****************************************************************************/
internal class PlanillaFetcher(private val viewModel: BribeRaViewModel, private val usuario: Usuario, private val numero: String) {
    suspend operator fun invoke(): PlanillaSaren {
        // Counters are reset before the request, as in the other fetchers of this package.
        viewModel.app.reiniciarContadores()
        return SamfOperationsGateway(viewModel.app.applicationContext).requestServiceAccount(usuario, numero).enviar().let { (respuesta, _) ->
            when (respuesta.estatus) {
                Estatus.ERROR -> respuesta.error(viewModel.app)
                Estatus.EXITO -> {
                    // ParseDeudaSimpleTV receives the second element of parseSamfResponse as its
                    // XML, and the cast throws ClassCastException if the result is not a
                    // PlanillaSaren.
                    ParseDeudaSimpleTV(1, viewModel, numero,
                        parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second) as PlanillaSaren
                }
            }
        }
    }
}
