/*
 * Sends one request that edits the given beneficiary, built by the regular gateway or, on a
 * country change, by the foreign one, and returns that beneficiary once the response reports
 * success. Counters are reset before the request is built, and the response status then picks
 * between collecting the response and handling the error.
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

internal suspend fun fetchBeneficiarioFallback(
    viewModel: BeneficiarioViewModel,
    countryChange: Boolean,
    params: Usuario,
    parametersMap: Beneficiario
): Beneficiario = coroutineScope {
    val samfApp = viewModel.samfApp
    samfApp.reiniciarContadores()
    // Without a country change the regular gateway builds the request, otherwise the foreign one does
    val metodo: MetodoSAMF = if (!countryChange) {
        SamfOperationsGateway(samfApp.applicationContext).editBeneficiary(params, parametersMap)
    } else {
        ExtranjeraRequests(samfApp.applicationContext).editarDirectorio(params, parametersMap)
    }
    val (respuesta, mensaje) = metodo.enviar()
    when (respuesta.estatus) {
        // The lambda hands back the same parametersMap that was passed in, and the view model then
        // removes it from its list.
        RespuestaSAMF.Estatus.EXITO -> viewModel.collectSamfResponse(respuesta, mensaje, false) { parametersMap }
        RespuestaSAMF.Estatus.ERROR -> respuesta.error(samfApp)
    }
}
