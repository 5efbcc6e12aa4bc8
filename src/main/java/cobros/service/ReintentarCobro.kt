/*
 * Checks again on an operation that was already submitted. It waits, asks the gateway for the
 * operation's result, decodes the returned status and returns a copy of the operation that carries
 * it. A status that is still in process is turned into FALLIDA, so the caller gets a final state
 * from this single check. On error the result comes from respuesta.error.
 */
package cobros.service

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import kotlinx.coroutines.delay
import net.gardaro.samfpagomovil.comun.model.EstadoOperacionMapper
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.welsarel.samfmobile.SAMFToken

class ReintentarCobro(
    private val viewModel: CobrosViewModel,
    private val usuario: Usuario,
    private val operacion: ResultadoOperacion
) {
    suspend operator fun invoke(): ResultadoOperacion? {
        // Give the operation time to settle before asking for its result
        delay(5_000)
        viewModel.app.reiniciarContadores()
        val (respuesta, mensaje) = SamfOperationsGateway(viewModel.app).requestOperationResult(
            usuario,
            operacion
        ).enviar()
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(respuesta, mensaje, false) {
                viewModel.app.reiniciarContadores()
                // Only the second element of the decoded pair is read for the status.
                val status = EstadoOperacionMapper.parseEstatus(parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, it.detalle, false).second)
                // An operation still in process after the retry counts as failed
                if (status == ResultadoOperacion.Status.EN_PROCESO)
                    // The operation passed in is left unchanged, and only the copy gets the new
                    // status. For example, EN_PROCESO becomes FALLIDA, and any other status is
                    // copied as it came back.
                    operacion.copy(status = ResultadoOperacion.Status.FALLIDA)
                else
                    operacion.copy(status = status)}
            RespuestaSAMF.Estatus.ERROR -> respuesta.error(viewModel.app)
        }
    }
}
