/*
 * Registers a new beneficiary with one request from the regular gateway or, on a country change,
 * the foreign one, and returns the given beneficiary when the response reports success. The flow
 * matches the edit call: counters are reset, the request is built and sent, then the status
 * chooses between collecting the response and handling the error.
 */
package app.beneficiarios.viewmodel

import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse

import kotlinx.coroutines.coroutineScope

import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario

internal suspend fun fetchBeneficiario(
    viewModel: BeneficiarioViewModel,
    countryChange: Boolean,
    params: Usuario,
    parametersMap: Beneficiario
): Beneficiario = coroutineScope {
    val samfApp = viewModel.samfApp
    samfApp.reiniciarContadores()
    // Without a country change the regular gateway builds the request, otherwise the foreign one does
    val metodo: MetodoSAMF = if (!countryChange) {
        SamfOperationsGateway(samfApp.applicationContext).registerBeneficiary(params, parametersMap)
    } else {
        ExtranjeraRequests(samfApp.applicationContext).registrarBeneficiarioDatos(params, parametersMap)
    }
    // The when below is the last expression of coroutineScope, so its branch supplies the returned
    // value.
    val (respuesta, mensaje) = metodo.enviar()
    when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(respuesta, mensaje, false) { parametersMap }
        RespuestaSAMF.Estatus.ERROR -> respuesta.error(samfApp)
    }
}
