/*
 * Sends a lock change for a prepaid card on behalf of the current user after the counters are
 * reset. On success, collectSamfResponse receives the response with a block that yields the card
 * passed in; on error, samf.error handles the failure.
 */
package net.gardaro.samfpagomovil.main

import app.data.ExtranjeraRequests
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

suspend fun BancaMovilActivityViewModel.modifyPrepaidCard(prepaidCard: TarjetaPrepagada) : TarjetaPrepagada {

    app.reiniciarContadores()

    val request = ExtranjeraRequests(app.applicationContext)
        .modificarCandadoTarjeta(usuarioActual(), prepaidCard)

    // The status part of the reply decides the branch below, and the xml part is used only on
    // success.
    val (samf, xml) = request.enviar()

    return when (samf.estatus) {

        RespuestaSAMF.Estatus.EXITO -> {

            collectSamfResponse(
                samf,
                xml,
                false
            ) { prepaidCard }
        }

        RespuestaSAMF.Estatus.ERROR -> {
            samf.error(app)
        }

    }


}
