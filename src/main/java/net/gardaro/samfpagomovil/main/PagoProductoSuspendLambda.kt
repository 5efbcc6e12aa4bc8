/*
 * Sends a product change request and, on success, renames the cached product and reports which
 * details screen to open. It first looks up the service command for the product's currency and
 * type, and throws an unrecoverable SAMFException if that command exists but is inactive. Only
 * after that check are the counters reset and the request built. Foreign-currency products go
 * through ExtranjeraRequests and national ones through SamfOperationsGateway, each with the
 * current user and year-month.
 */
package net.gardaro.samfpagomovil.main

import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.ConsultaDetalles
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway

internal suspend fun BancaMovilActivityViewModel.pagoProductoSuspendLambda(producto: Producto, esTDC: Boolean): Pair<ConsultaDetalles, Producto> {
    // Se verifica la activación del comando antes de reiniciar los contadores.
    val comando = if (producto.isMonedaExtranjera) {
        // Foreign prepaid cards use command MPTP; every other product uses MPRC.
        buscarComando(TipoServicio.BANCA_MOVIL_EXTRANJERA, if (producto is TarjetaPrepagada) "MPTP" else "MPRC")
    } else {
        buscarComando(TipoServicio.BANCA_MOVIL_NACIONAL, "MPRC")
    }

    // A command that is not found returns null and does not block the request.
    if (comando != null && !comando.isActivo) {
        throw SAMFException.createIrrecuperable(comando.mensajeInactivo)
    }

    app.reiniciarContadores()
    val (respuesta, mensaje) = if (producto.isMonedaExtranjera) {
        // A foreign-currency product is rejected for credit-card payment before any request is
        // sent.
        if (esTDC) {
            throw IllegalArgumentException("Producto inválido para pago de TDC.")
        }
        if (producto is TarjetaPrepagada) {
            ExtranjeraRequests(app.applicationContext).cambiarClaveTarjeta(usuarioActual(), producto, currentYearMonth()).enviar()
        } else {
            ExtranjeraRequests(app.applicationContext).cambiarClaveProducto(usuarioActual(), producto, currentYearMonth()).enviar()
        }
    } else {
        // A national credit-card payment requires a TarjetaDeCredito; other national products pass
        // only when esTDC is false.
        if (esTDC && producto !is TarjetaDeCredito) {
            throw IllegalArgumentException("Producto inválido para pago de TDC")
        }
        SamfOperationsGateway(app.applicationContext).changeProduct(usuarioActual(), producto, currentYearMonth()).enviar()
    }

    return when (respuesta.estatus) {
        RespuestaSAMF.Estatus.EXITO ->
            collectSamfResponse(respuesta, mensaje, false) { aliasNuevo ->
                detalleProductoSuspendLambda(producto, esTDC, parseSamfResponse(SAMFToken.getSAMFToken(), app, aliasNuevo.detalle, false).second)
            }

        // Error responses are handed to respuesta.error with the app.
        RespuestaSAMF.Estatus.ERROR -> respuesta.error(app)
    }
}
