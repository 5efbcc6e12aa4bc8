/*
 * Fetches the beneficiaries stored for one card payment type. The prepaid type is refused first.
 * Then the counters are reset and a listing request for the user and the type's metodo is built
 * and sent once. The status of the answer picks the result: on success, its detail is decoded and
 * parsed into beneficiaries of that metodo.
 */
package app.dortenex.sync

import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.parseDirectorios
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

suspend fun PagoTarjetasLoader(
    tipoPagoTarjeta: PagoTarjeta.Tipo,
    viewModel: PagoTarjetasViewModel,
    usuario: Usuario
): List<Beneficiario> {
    return with(viewModel.samfApplication) {
        // require throws IllegalArgumentException here, before any request is built or sent.
        require(tipoPagoTarjeta != PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO) {
            "Tipo $tipoPagoTarjeta no permitido para esta operación"
        }

        reiniciarContadores()
        val samf = SamfOperationsGateway(applicationContext)
            .listBeneficiaries(usuario, tipoPagoTarjeta.metodo)

        val (respuesta, mensajeRespuesta) = samf.enviar()
        // This when is the value of with, and so of the function, so each branch must give a list
        // or not return.
        when (respuesta.estatus) {
            // The beneficiaries of the directory of the requested type.
            RespuestaSAMF.Estatus.EXITO ->
                viewModel.collectSamfResponse(respuesta, mensajeRespuesta) { respuestaLista ->
                    parseDirectorios(resources, parseSamfResponse(SAMFToken.getSAMFToken(), applicationContext, respuestaLista.detalle, false).second, tipoPagoTarjeta.metodo)
                }

            // Builds the error thrown for a failed response
            RespuestaSAMF.Estatus.ERROR ->
                respuesta.error(applicationContext)
        }
    }
}
