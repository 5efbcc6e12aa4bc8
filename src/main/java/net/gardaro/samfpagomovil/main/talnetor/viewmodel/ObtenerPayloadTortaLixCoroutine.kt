package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

/**
 * Construye el payload del pago frecuente para la acción indicada, usando una contraseña vacía.
 */
suspend fun PagosFrecuentesViewModel.ObtenerPayloadTortaLixCoroutine(
    usuario: Usuario,
    tortaLix: TortaLix,
    accion: PagosFrecuentesViewModel.Accion,
) = ejecutarAccionTortaLix(
    usuario = usuario,
    tortaLix = tortaLix,
    accion = accion,
    esNuevo = true,
    credencial = Autorizacion.Password(""),
).payloadSAMF
