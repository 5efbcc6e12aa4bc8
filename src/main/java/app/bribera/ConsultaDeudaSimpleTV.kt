/*
 * Requests the SimpleTV transactions for an identity document through SamfOperationsGateway. On
 * success the detail is parsed by ParseDeudaSimpleTV, and an error status is handed to
 * respuesta.error.
 */
package app.bribera

import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

internal suspend fun ConsultaDeudaSimpleTV(
    viewModel: BribeRaViewModel,
    usuario: Usuario,
    documentoIdentidad: String
): DeudaSimpleTV {

    val app = viewModel.app
    app.reiniciarContadores()
    val gateway = SamfOperationsGateway(app.applicationContext)

    val (respuesta, _) = gateway.requestServiceTransactions(usuario, documentoIdentidad).enviar()

    return when (respuesta.estatus) {

        RespuestaSAMF.Estatus.EXITO -> {
            parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second.let {
                // Passing 0 selects the SimpleTV branch. The cast is needed because
                // ParseDeudaSimpleTV's inferred return type is the common supertype of its two
                // branches.
                ParseDeudaSimpleTV(
                    0, viewModel, documentoIdentidad, it
                )
            } as DeudaSimpleTV
        }
        RespuestaSAMF.Estatus.ERROR -> {
            respuesta.error(app)
        }
    }
}
