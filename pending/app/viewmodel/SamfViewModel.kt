package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.coroutines.CoroutineTask
import app.data.SamfOperationsGateway
import app.dialog.DatosDemo
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import app.extensions.launchLoading
import java.util.Collections
import kotlinx.coroutines.delay
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

class SamfViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The application must be a SAMFApplication, or this cast fails when the view model is built.
     */
    val app: SAMFApplication = getApplication<SAMFApplication>()

    internal val appContext get() = app.applicationContext

    /**
     * Each mutable holder is private, and observers reach it only through the read-only LiveData
     * getter beside it.
     */
    private val loggedIn = MutableLiveData(false)
    val loggedInLive: LiveData<Boolean> get() = loggedIn

    private val loginAttempt = MutableLiveData(false)

    private val loading = MutableLiveData(0)
    val loadingLive: LiveData<Int> get() = loading

    private val error = MutableLiveData(0)
    val errorLive: LiveData<Int> get() = error

    private val success = MutableLiveData(0)
    val successLive: LiveData<Int> get() = success

    /**
     * reloaded and refreshed start at 1, while the other counters start at 0.
     */
    private val reloaded = MutableLiveData(1)
    val reloadedLive: LiveData<Int> get() = reloaded

    private val refreshed = MutableLiveData(1)
    val refreshedLive: LiveData<Int> get() = refreshed

    /**
     * Single calls are synchronized, but iterating requires holding the list's own lock.
     */
    private val pendingNotifications =
        Collections.synchronizedList(mutableListOf<Notificacion>())

    private var dataSource: CoroutineTask? = null

    fun submitUser(usuario: Usuario) {
        launchLoading(loggedIn, reloaded) {
            app.reiniciarContadores()

            val listaCodigosDisponibles = DatosDemo.codigosProducto

            // The demo user gets generated notifications instead of a server request
            if (usuario == Usuario("usuario.demo", "Usuario Demo",
                    Identificacion(Identificacion.Tipo.VENEZOLANO, "5555"),
                    "04140000000", "21/12/2012 04:20:00PM", usuario.isInvitado)
            ) {
                // Suspends for 1.5 s without blocking a thread before generating the demo
                // notifications.
                delay(1500L)
                DatosDemo.generarNotificaciones()
            } else {
                val protocolo = SamfOperationsGateway(appContext)
                val metodoListado = protocolo.listNotifications(usuario)
                val (listado, errorSAMF) = metodoListado.enviar()
                when (listado.estatus) {
                    // The cast only checks List at runtime, because element types are erased.
                    RespuestaSAMF.Estatus.EXITO ->
                        collectSamfResponse(listado, errorSAMF) { listadoRespuesta ->
                            listadoRespuesta as List<Notificacion>
                        }

                    // A server-reported error ends the block by throwing, so no listing is
                    // collected.
                    RespuestaSAMF.Estatus.ERROR ->
                        throw ErrorSAMF(appContext, listado)
                }
            }
        }
    }
}
