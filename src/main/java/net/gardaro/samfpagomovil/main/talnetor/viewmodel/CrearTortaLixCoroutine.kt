/*
 * Creates a frequent payment on the server and, when that succeeds, appends it to the view model's
 * published list and returns it.
 */
package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

suspend fun PagosFrecuentesViewModel.CrearTortaLixCoroutine(
    usuario: Usuario,
    tortaLix: TortaLix,
    esNuevo: Boolean,
    credencial: Autorizacion,
): TortaLix {

    appContext.reiniciarContadores()

    // The list is read before the suspending send, so a success appends to this snapshot and
    // replaces any change made to the list while the request was pending.
    val listaActual = lista()

    val (respuestaSAMF, mensaje) = ejecutarAccionTortaLix(
        usuario = usuario,
        tortaLix = tortaLix,
        accion = PagosFrecuentesViewModel.Accion.CREAR,
        esNuevo = esNuevo,
        credencial = credencial,
    ).enviar()

    return when (respuestaSAMF.estatus) {
        RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(respuestaSAMF, mensaje, false) { _ ->
            // Agrega el pago frecuente creado a la lista
            listaMutable.value = OneShotEvent(Result.success(listaActual.orEmpty() + tortaLix))
            // Returns the TortaLix that was passed in, not a copy built from the response.
            tortaLix
        }
        // The function returns TortaLix, so this error call must yield a TortaLix or throw.
        RespuestaSAMF.Estatus.ERROR -> respuestaSAMF.error(appContext)
    }
}
