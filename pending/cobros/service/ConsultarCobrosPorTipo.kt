package cobros.service

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel

class ConsultarCobrosPorTipo(
    private val viewModel: CobrosViewModel,
    private val usuario: Usuario,
    private val tipo: Cobro.Tipo
) {
    /**
     * Lists beneficiaries for tipo.metodo. CobrosPorTipoCallback turns a successful response into
     * the list, and an ERROR status throws rather than returning.
     */
    suspend operator fun invoke(): List<Cobro> {
        viewModel.app.reiniciarContadores()
        val (respuesta, mensaje) = SamfOperationsGateway(viewModel.appContext).listBeneficiaries(usuario, tipo.metodo)
            .enviar()
        // Both statuses are covered, so this when needs no else branch.
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO ->
                collectSamfResponse(viewModel, respuesta, mensaje, false, procesador = CobrosPorTipoCallback(viewModel, tipo))
            RespuestaSAMF.Estatus.ERROR -> throw q1_2.g(viewModel.app, "access\$getAppContext(...)", respuesta)
        }
    }
}
