/*
 * Loads the user's beneficiary directory for one payment type over SAMF and returns it as a list
 * of Beneficiario. The type's metodo selects both the request and the directory that
 * parseDirectorios reads, so the two stay consistent.
 */
package app.bribera

import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.parseDirectorios
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/*
******************************************************************************
* OBTENCION DE LOS SERVICIOS DEL USUARIO
*****************************************************************************/
internal class ServiciosFetcher(private val viewModel: BribeRaViewModel, private val usuario: Usuario, private val tipo: PagoServicio.Tipo) {
    suspend operator fun invoke(): List<Beneficiario> {

        //Reseteamos los contadores e iniciamos la conexion para obtener los servicios
        viewModel.app.reiniciarContadores()
        // Only the response half of the enviar pair is inspected, and ERROR replies go to
        // respuesta.error with the app.
        return SamfOperationsGateway(viewModel.app.applicationContext).listBeneficiaries(usuario, tipo.metodo).enviar().let { (respuesta, _) ->
            when (respuesta.estatus) {
                Estatus.ERROR -> respuesta.error(viewModel.app)
                // BeneficiarioTipoLambda's work: the directory of this payment type's method.
                Estatus.EXITO -> viewModel.app.reiniciarContadores().let {
                    // Counters are reset a second time before decoding, and parseDirectorios also
                    // gets the app resources and the decoded XML from parseSamfResponse.
                    parseDirectorios(viewModel.app.resources, parseSamfResponse(SAMFToken.getSAMFToken(), viewModel.app, respuesta.detalle, false).second, tipo.metodo)
                }
            }
        }
    }
}
