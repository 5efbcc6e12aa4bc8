/*
 * Deletes a frequent payment on the server and, when that succeeds, removes it from the published
 * list and returns the TortaLix that was passed in.
 */
package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import app.extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

suspend fun PagosFrecuentesViewModel.EliminarTortaLixCoroutine(
    usuario: Usuario,
    tortaLix: TortaLix,
    esEliminar: Boolean,
    credencial: Autorizacion,
): TortaLix {

    appContext.reiniciarContadores()

    // The selection is cleared before the request, so it stays cleared even when the deletion
    // fails.
    tortaLixSeleccionado = null

    // The esEliminar flag is passed in the esNuevo parameter.
    val (respuestaSAMF, mensaje) = ejecutarAccionTortaLix(
        usuario = usuario,
        tortaLix = tortaLix,
        accion = PagosFrecuentesViewModel.Accion.ELIMINAR,
        esNuevo = esEliminar,
        credencial = credencial,
    ).enviar()

    return when (respuestaSAMF.estatus) {
        RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(respuestaSAMF, mensaje, false) { _ ->
            // Quita el pago frecuente eliminado de la lista
            listaMutable.value = OneShotEvent(Result.success(lista().orEmpty() - tortaLix))
            tortaLix
        }
        // As in creation, this error call must yield a TortaLix or throw, because of the return
        // type.
        RespuestaSAMF.Estatus.ERROR -> respuestaSAMF.error(appContext)
    }
}
