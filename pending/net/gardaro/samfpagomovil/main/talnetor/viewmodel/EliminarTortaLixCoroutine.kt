package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import com.google.android.gms.internal.measurement.q1_2
import extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.Autorizacion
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

    // The selection is cleared before the request, so it stays null even when the deletion fails.
    tortaLixSeleccionado = null

    val (respuestaSAMF, mensaje) = ejecutarAccionTortaLix(
        usuario = usuario,
        tortaLix = tortaLix,
        accion = PagosFrecuentesViewModel.Accion.ELIMINAR,
        esNuevo = esEliminar,
        credencial = credencial,
    ).enviar()

    return when (respuestaSAMF.estatus) {
        RespuestaSAMF.Estatus.EXITO -> collectSamfResponse(respuestaSAMF, mensaje, false) { _, _ ->
            // Quita el pago frecuente eliminado de la lista
            listaMutable.value = listaMutable.value.orEmpty() - tortaLix
            tortaLix
        }
        RespuestaSAMF.Estatus.ERROR -> throw q1_2.g(appContext, "access\$getAppContext(...)", respuestaSAMF)
    }
}
