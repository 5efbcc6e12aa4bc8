/*
 * Lists the beneficiaries for one collection type. The gateway request uses the type's metodo. A
 * successful response detail is decoded and parsed into Beneficiario entries with
 * parseDirectorios, using the app resources and the same metodo. On error the result comes from
 * respuesta.error.
 */
package cobros.service

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.parseDirectorios
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel

class ConsultarCobrosPorTipo(
    private val viewModel: CobrosViewModel,
    private val usuario: Usuario,
    private val tipo: Cobro.Tipo
) {
    suspend operator fun invoke(): List<Beneficiario> {
        viewModel.app.reiniciarContadores()
        // Only tipo.metodo is sent, so types that share a metodo get the same list.
        val (respuesta, mensaje) = SamfOperationsGateway(viewModel.app).listBeneficiaries(usuario, tipo.metodo)
            .enviar()
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO ->
                viewModel.collectSamfResponse(respuesta, mensaje, false) {
                    // Counters are reset again here, after the response arrives and before it is
                    // decoded.
                    viewModel.app.reiniciarContadores()
                    parseDirectorios(viewModel.app.resources, parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, it.detalle, false).second, tipo.metodo)
                }
            RespuestaSAMF.Estatus.ERROR -> respuesta.error(viewModel.app)
        }
    }
}
