/*
 * Sends one card payment and turns the bank's answer into an operation result. The request is
 * picked by payment type and sent once. The answer's detail is decoded once into a code. The
 * answer's status, together with the payment type, decides whether that code becomes a receipt or
 * an exception.
 */
package app.dortenex.sync

import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.dortenex.model.parseResultado
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

suspend fun ProcesarPagoTarjeta(
    usuario: Usuario,
    pagoTarjeta: PagoTarjeta,
    viewModel: PagoTarjetasViewModel
) = with(viewModel.samfApplication) {
    reiniciarContadores()
    // Used as an expression, this when must cover every Tipo, so a new type fails to compile until
    // it gets a request here.
    val samfResponse = when (pagoTarjeta.tipoPagoTarjeta) {
        PagoTarjeta.Tipo.TITULAR_BANESCO,
        PagoTarjeta.Tipo.TERCERO_BANESCO -> {
            SamfOperationsGateway(applicationContext).payCardBanesco(
                usuario, pagoTarjeta
            )
        }

        PagoTarjeta.Tipo.TITULAR_OTRO_BANCO,
        PagoTarjeta.Tipo.TERCERO_OTRO_BANCO -> {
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
    // Unlike the loader, this passes false explicitly. The answer becomes the receipt of the
    // payment: done at this bank, in process at another, failed when the bank refused it.
    viewModel.collectSamfResponse(respuesta, mensajeRespuesta, false) {
        // The code is decoded before the status is checked, so success and error receipts read the
        // same text.
        val codigo = parseSamfResponse(SAMFToken.getSAMFToken(), applicationContext, respuesta.detalle, false).second
        // On error, removePrefix strips <error> only when it is present: both "<error>USUA-01" and
        // "USUA-01" throw, while "<error>X-01" yields a FALLIDA receipt.
        when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> PagoTarjeta.parseResultado(codigo, pagoTarjeta, respuesta.mensaje, when (pagoTarjeta.tipoPagoTarjeta) {
                // For example, TERCERO_OTRO_BANCO gives EN_PROCESO, while TITULAR_BANESCO and
                // PREPAGADA_TITULAR_BANESCO fall to EXITOSA.
                PagoTarjeta.Tipo.TITULAR_OTRO_BANCO, PagoTarjeta.Tipo.TERCERO_OTRO_BANCO -> ResultadoOperacion.Status.EN_PROCESO
                else -> ResultadoOperacion.Status.EXITOSA
            })
            // A user error ("USUA-") becomes the bank's SAMFException instead of a FALLIDA receipt.
            RespuestaSAMF.Estatus.ERROR -> if (codigo.removePrefix("<error>").startsWith("USUA-")) throw SAMFException.fromRespuesta(respuesta, codigo)
                else PagoTarjeta.parseResultado(codigo, pagoTarjeta, respuesta.mensaje, ResultadoOperacion.Status.FALLIDA)
        }
    }
}
