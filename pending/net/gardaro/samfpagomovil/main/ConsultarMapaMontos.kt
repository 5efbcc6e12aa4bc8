package net.gardaro.samfpagomovil.main

import data.SamfUsuarioSender
import extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.ERROR
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.EXITO

suspend fun BancaMovilActivityViewModel.consultarMapaMontos(lbTransferencia: Boolean): Map<NumeroBanco, List<Monto>> {
    // Counters are reset before the request is built, and the result is only read after the call
    // returns.
    val resultado = app.apply { reiniciarContadores() }.appContext.let { appContext ->
        SamfUsuarioSender(appContext)
            .listInstruments(usuarioActual, lbTransferencia)
            .enviar()
    }
    // An ERROR status throws here, so the parsing below runs only for EXITO.
    when (resultado.respuesta.estatus) {
        ERROR -> throw q1_2.g(app, "access\$getAppContext(...)", resultado.respuesta)
        EXITO -> Unit
    }
    val mapa = collectSamfResponse(
        respuestaSAMF = resultado.respuesta,
        respuesta = resultado.cuerpo,
        acumular = LoadBankListLambda(this, lbTransferencia)
    )
    // The cast is unchecked, so a wrong element type surfaces at the caller rather than here.
    @Suppress("UNCHECKED_CAST")
    return mapa as Map<NumeroBanco, List<Monto>>
}
