package app.dortenex.sync

import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

suspend fun ProcesarPagoTarjeta(
    usuario: Usuario,
    pagoTarjeta: PagoTarjeta,
    viewModel: PagoTarjetasViewModel
) = with(viewModel.samfApplication) {
    reiniciarContadores()
    // The when must cover every Tipo because enviar is called on its result. Titular prepaid,
    // which the loader rejects, is paid here through ExtranjeraRequests.
    val samfResponse = when (pagoTarjeta.tipoPagoTarjeta) {
        PagoTarjeta.Tipo.PREPAGADA_BANESCO,
        PagoTarjeta.Tipo.PREPAGADA_BENEFICIARIO_BANESCO -> {
            SamfOperationsGateway(applicationContext).payCardBanesco(
                usuario, pagoTarjeta
            )
        }

        PagoTarjeta.Tipo.PREPAGADA_BENEFICIARIO_OTRO_BANCO,
        PagoTarjeta.Tipo.CREDITO_BENEFICIARIO_OTRO_BANCO -> {
            SamfOperationsGateway(applicationContext).payCardOtherBank(
                usuario, pagoTarjeta
            )
        }

        PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO -> {
            ExtranjeraRequests(applicationContext).pagarTarjetaPrepagada(
                usuario, pagoTarjeta
            )
        }
    }.enviar()

    val (respuesta, mensajeRespuesta) = samfResponse
    // Unlike the loader, this passes false explicitly. The receipt fields are chained onto the
    // incoming pagoTarjeta.
    collectSamfResponse(viewModel, respuesta, mensajeRespuesta, false) {
        with(pagoTarjeta) {
            setMensaje(mensaje)
                .setNumeroOperacion(numeroOperacion)
                .setNumeroReferencia(numeroReferencia)
                .setNumeroComprobante(numeroComprobante)
                .setOperacionFechaBanesco(fechaHoraBanesco)
                .setOperacionFechaMensaje(fechaHoraMensaje)
        }
    }
}
