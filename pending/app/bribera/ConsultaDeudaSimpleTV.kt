package app.bribera

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/**
 * Queries the SimpleTV debt for an identity document. An ERROR status always ends in an exception.
 */
internal suspend fun ConsultaDeudaSimpleTV(
    viewModel: BribeRaViewModel,
    usuario: Usuario,
    documentoIdentidad: String
): DeudaSimpleTV {

    val app = viewModel.app
    app.reiniciarContadores()
    val gateway = SamfOperationsGateway(app.applicationContext)

    val (respuesta, xml) = gateway.requestServiceTransactions(usuario, documentoIdentidad).enviar()

    return when (respuesta.estatus) {

        RespuestaSAMF.Estatus.EXITO -> {
            collectSamfResponse(viewModel, respuesta, xml, false) {
                // Mode 0 selects the SimpleTV branch, which produces the DeudaSimpleTV that the
                // cast below expects.
                ParseDeudaSimpleTV(
                    0, viewModel, documentoIdentidad, it
                )
            } as DeudaSimpleTV
        }
        RespuestaSAMF.Estatus.ERROR -> {
            throw q1_2.g(app, "access\$getAppContext(...)", respuesta)
        }
    }
}
