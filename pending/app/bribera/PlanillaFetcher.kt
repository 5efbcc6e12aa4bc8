package app.bribera

import app.data.SamfUsuarioSender
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/*
******************************************************************************
* Obtencion de la Planilla del usuario
*****************************************************************************/
internal class PlanillaFetcher(private val viewModel: BribeRaViewModel, private val usuario: Usuario, private val numero: String) {
    /**
     * An ERROR status becomes a SAMFException. EXITO content is parsed by ParseDeudaSimpleTV for
     * this same numero.
     */
    suspend operator fun invoke(): PlanillaSaren {
        viewModel.c.resetearContadores()
        return SamfUsuarioSender(viewModel.c.applicationContext).requestServiceAccount(usuario, numero).enviar().let { (respuesta, xml) ->
            when (respuesta.estatus) {
                Estatus.ERROR -> throw respuesta.toSAMFException(viewModel.c)
                Estatus.EXITO -> {
                    // Parsing is left to the supplied content parser; this class only picks the
                    // request and the error path.
                    viewModel.collectSamfResponse(
                        respuestaSamf = respuesta,
                        xml = xml,
                        contenidoParser = ParseDeudaSimpleTV(viewModel = viewModel, numero = numero)
                    )
                }
            }
        }
    }
}
