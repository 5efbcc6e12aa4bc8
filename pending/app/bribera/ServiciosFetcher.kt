package app.bribera

import app.data.SamfUsuarioSender
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/*
******************************************************************************
* OBTENCION DE LOS SERVICIOS DEL USUARIO
*****************************************************************************/
internal class ServiciosFetcher(private val viewModel: BribeRaViewModel, private val usuario: Usuario, private val tipo: PagoServicio.Tipo) {
    suspend operator fun invoke(): List<PagoServicio> {

        //Reseteamos los contadores e iniciamos la conexion para obtener los servicios
        viewModel.c.resetearContadores()
        // tipo.metodo selects which beneficiary list is requested, and the same tipo goes to the
        // parser so every result matches it.
        return SamfUsuarioSender(viewModel.c.applicationContext).listBeneficiaries(usuario, tipo.metodo).enviar().let { (respuesta, xml) ->
            when (respuesta.estatus) {
                // An ERROR status throws, so callers never receive an empty list in place of a
                // failure.
                Estatus.ERROR -> throw respuesta.toSAMFException(viewModel.c)
                Estatus.EXITO -> viewModel.collectSamfResponse(respuesta, xml,
                    contenidoParser = BeneficiarioTipoLambda(viewModel = viewModel, tipo = tipo))
            }
        }
    }
}
