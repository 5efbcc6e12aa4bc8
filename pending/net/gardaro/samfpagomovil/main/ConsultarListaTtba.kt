/*
 * Resets the app's counters, requests the TTBA directory for the current currency and user through
 * MonedaService, and turns a successful response into a list of ElementoTtba.
 */
package net.gardaro.samfpagomovil.main

import app.coroutines2.TalneTorSuspendLambda
import data.MonedaService
import extensions.collectSamfResponse
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.ERROR
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus.EXITO

suspend fun BancaMovilActivityViewModel.consultarListaTtba(): List<ElementoTtba> {
    val resultado = app.apply { reiniciarContadores() }.appContext.let { appContext ->
        MonedaService(appContext)
            .listarDirectorio("TTBA", moneda, usuarioActual)
            .enviar()
    }
    // The when covers both statuses: EXITO collects the body into a list, while ERROR ends the
    // call by throwing the value built from the response.
    val lista = when (resultado.respuesta.estatus) {
        EXITO -> collectSamfResponse(
            respuestaSAMF = resultado.respuesta,
            respuesta = resultado.cuerpo,
            acumular = TalneTorSuspendLambda(this, "TTBA")
        )
        ERROR -> throw q1_2.g(app, "access\$getAppContext(...)", resultado.respuesta)
    }
    @Suppress("UNCHECKED_CAST")
    return lista as List<ElementoTtba>
}
