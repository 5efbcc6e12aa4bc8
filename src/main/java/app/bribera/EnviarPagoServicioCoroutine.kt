/*
 * Sends a service payment for a user by choosing a gateway payment call from the payment type's
 * enum position, sending it, and resolving the parsed SAMF response into a ResultadoOperacion.
 * Control runs in one order: reset counters, build the request, send it, parse the response
 * detail, then hand it to an OperacionResultHandler.
 */
package app.bribera

import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

suspend fun enviarPagoServicioCoroutine(viewModel: BribeRaViewModel, servicio: PagoServicio, usuario: Usuario): ResultadoOperacion {
    val app = viewModel.app
    // This runs before the type is checked, so the counters are reset even when a branch below
    // throws.
    app.reiniciarContadores()
    // Branches are keyed by the declaration position of PagoServicio.Tipo
    val metodo = when (servicio.tipoPagoServicio.ordinal) {
        1 -> {
            SamfOperationsGateway(app.applicationContext).payServiceMovement(
                usuario,
                servicio
            )
        }
        // Ordinal 2 throws before any gateway is built or any request is sent.
        2 -> throw UnsupportedOperationException("Esta operación está en desuso.")
        3 -> {
            SamfOperationsGateway(app.applicationContext).payMobileTransfer(usuario, servicio)
        }
        // Ordinal 0 and ordinals 4 through 9 share the with-debt call. For example, a type
        // declared fifth (ordinal 4) lands here.
        0, 4, 5, 6, 7, 8, 9 -> {
            SamfOperationsGateway(app.applicationContext).payServiceWithDebt(
                usuario,
                servicio
            )
        }
        10 -> {
            SamfOperationsGateway(app.applicationContext).payServiceRecharge(
                usuario,
                servicio
            )
        }
        11 -> {
            SamfOperationsGateway(app.applicationContext).payService(usuario, servicio)
        }
        12 -> {
            SamfOperationsGateway(app.applicationContext).payServiceTransaction(
                usuario,
                servicio
            )
        }
        13 -> {
            SamfOperationsGateway(app.applicationContext).payNetUnion(usuario, servicio)
        }
        14 -> {
            SamfOperationsGateway(app.applicationContext).payInvoiceRecurring(
                usuario,
                servicio
            )
        }
        15 -> {
            SamfOperationsGateway(app.applicationContext).payInvoice(usuario, servicio)
        }
        // Any ordinal above 16 falls through to the else branch and throws
        // NoWhenBranchMatchedException.
        16 -> {
            SamfOperationsGateway(app.applicationContext).payPlanilla(usuario, servicio)
        }
        else -> throw NoWhenBranchMatchedException()
    }
    // Of the send result, only its respuestaSAMF is kept.
    val flowSAMF = metodo.enviar().respuestaSAMF
    val handler = OperacionResultHandler(viewModel, flowSAMF, servicio)
    // The parser takes the current SAMF token, the app, the response detail and false. Only the
    // second element of its result is passed to the handler, whose return value becomes this
    // function's result.
    return handler(parseSamfResponse(SAMFToken.getSAMFToken(), app, flowSAMF.detalle, false).second)
}
