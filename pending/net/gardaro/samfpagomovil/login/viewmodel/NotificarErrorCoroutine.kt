package net.gardaro.samfpagomovil.login.viewmodel

import app.callbacks.IniciarSesionCallback
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.gardaro.samfpagomovil.comun.model.Cargando
import tasks.CoroutineTask

/**
 * Shows loading, runs the task on IO and hands any exception to the callback task on Main.
 */
suspend fun LoginActivityViewModel.notificarErrorCoroutine(
    cifrador: Cipher?,
    callback: IniciarSesionCallback?,
) {
    // postValue lets this be called from any thread.
    solicitudResult.postValue(Cargando(true, LoginActivityViewModel.TipoSolicitud.INICIAR_SESION))
    try {
        withContext(Dispatchers.IO, CoroutineTask(this@notificarErrorCoroutine, cifrador, null, 8))
    } catch (ex: Exception) {
        withContext(Dispatchers.Main, CoroutineTask(callback, ex, null, 9))
    }
}
