package net.gardaro.samfpagomovil.main

import com.google.android.gms.internal.measurement.q1_2
import app.data.ExtranjeraRequests
import extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

/**
 * On success this returns the same card that was passed in, because the parse step ignores the
 * response body.
 */
suspend fun BancaMovilActivityViewModel.modifyPrepaidCard(prepaidCard: TarjetaPrepagada) : TarjetaPrepagada {

    app.reiniciarContadores()

    val request = ExtranjeraRequests(app.applicationContext)
        .modificarCandadoTarjeta(usuarioActual(), prepaidCard)

    val (samf, xml) = request.enviar()

    return when (samf.estatus) {

        RespuestaSAMF.Estatus.EXITO -> {

            // The success path shows no progress indicator of its own.
            collectSamfResponse(
                samf,
                xml,
                mostrarProgress = false,
                parse = { prepaidCard }
            )
        }

        RespuestaSAMF.Estatus.ERROR -> {
            throw q1_2.g(app, "access\$getAppContext(...)", samf)
        }

    }


}
