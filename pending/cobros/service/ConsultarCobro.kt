package cobros.service

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.mapeo.MapeoMetodoInmediato
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel

class ConsultarCobro(
    private val viewModel: CobrosViewModel,
    private val usuario: Usuario,
    private val cobro: Cobro
) {
    /**
     * Requests collection authorization for cobro. MapeoMetodoInmediato builds the returned Cobro
     * from a successful response, and an ERROR status throws, so no null is ever returned.
     */
    suspend operator fun invoke(): Cobro {
        // reiniciarContadores is called before each request is built.
        viewModel.app.reiniciarContadores()
        val (respuesta, mensaje) = SamfOperationsGateway(viewModel.appContext)
            .requestCollectionAuth(usuario, cobro)
            .enviar()
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO ->
                collectSamfResponse(viewModel, respuesta, mensaje, false, procesador = MapeoMetodoInmediato(viewModel, cobro))
            RespuestaSAMF.Estatus.ERROR -> throw q1_2.g(viewModel.app, "access\$getAppContext(...)", respuesta)
        }
    }
}
