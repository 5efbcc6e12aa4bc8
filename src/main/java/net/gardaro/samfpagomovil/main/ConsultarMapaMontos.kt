/*
 * Lists the current user's instruments for the lbTransferencia flag and hands an error status to
 * the response's error method. The bank map is then built from the parsed response detail by
 * loadBankListLambda.
 */
package net.gardaro.samfpagomovil.main

import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.ERROR
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.EXITO
import net.welsarel.samfmobile.SAMFToken

suspend fun BancaMovilActivityViewModel.consultarMapaMontos(lbTransferencia: Boolean): Map<Boolean, List<Banco.BancoOperacionInmediata>> {
    val resultado = app.apply { reiniciarContadores() }.let { appContext ->
        SamfOperationsGateway(appContext)
            .listInstruments(usuarioActual(), lbTransferencia)
            .enviar()
    }
    when (resultado.respuestaSAMF.estatus) {
        ERROR -> resultado.respuestaSAMF.error(app)
        EXITO -> Unit
    }
    // The same flag is passed both to the request and to loadBankListLambda.
    return loadBankListLambda(
        parseSamfResponse(SAMFToken.getSAMFToken(), app, resultado.respuestaSAMF.detalle, false).second,
        lbTransferencia
    )
}
