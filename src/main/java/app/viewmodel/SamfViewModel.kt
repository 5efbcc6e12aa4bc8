/*
 * Keeps the notifications screen's state in LiveData for its observers. submitUser loads the list,
 * either as generated demo notifications or from the server as JSON that is decoded and sorted
 * newest first, then publishes the outcome as a OneShotEvent in resultadoCarga. marcarLeida marks
 * one notification read through SendNotificationCoroutine and reports the outcome in
 * actualizacion. Both run in viewModelScope, so they are cancelled together with the ViewModel.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import app.data.SamfOperationsGateway
import app.dialog.DatosDemo
import app.errors.ErrorSAMF
import app.extensions.collectSamfResponse
import app.extensions.parseSamfResponse
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay
import kotlinx.serialization.builtins.ListSerializer
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import serialization.dispatcher
import java.util.Collections
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

class SamfViewModel(application: Application) : AndroidViewModel(application) {

    val app: SAMFApplication = getApplication<SAMFApplication>()

    internal val appContext get() = app.applicationContext

    /**
     * submitUser sets this to true while a load runs and back to false afterwards, and cargando
     * hands out this same LiveData.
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

    private val reloaded = MutableLiveData(1)
    val reloadedLive: LiveData<Int> get() = reloaded

    private val refreshed = MutableLiveData(1)
    val refreshedLive: LiveData<Int> get() = refreshed

    private val pendingNotifications =
        Collections.synchronizedList(mutableListOf<Notificacion>())

    private var dataSource: Job? = null

    /** The customer's notifications as loaded (LNOT), newest first; the tabs show them. */
    val notificacionesOrigen = MutableLiveData<List<Notificacion>>()
    val notificaciones: LiveData<List<Notificacion>> get() = notificacionesOrigen

    val cargando: LiveData<Boolean> get() = loggedIn

    /** The read / unread filter the user picked in the filter dialog. */
    val filtroSeleccionado = MutableLiveData(Notificacion.TipoFiltro.TODAS)
    val filtro: LiveData<Notificacion.TipoFiltro> get() = filtroSeleccionado

    /** The text typed in the search box. */
    val busqueda = MutableLiveData("")

    fun buscar(texto: String) {
        busqueda.value = texto
    }

    val elevacionTabs = MutableLiveData<Float>()

    /** One-shot Result of the last load and of the last mark-as-read. */
    val resultadoCarga = MutableLiveData<OneShotEvent>()
    val actualizacion = MutableLiveData<OneShotEvent>()
    val eliminacion = MutableLiveData<OneShotEvent>()

    /** Notifications marked read on the server during this visit. */
    val notificacionesLeidas = mutableListOf<Notificacion>()

    fun submitUser(usuario: Usuario) {
        viewModelScope.launch {
            loggedIn.value = true
            // runCatching turns any thrown exception, including the ErrorSAMF for an ERROR status,
            // into a failed Result instead of ending the coroutine.
            val resultado = runCatching {
            app.reiniciarContadores()

            val listaCodigosDisponibles = DatosDemo.codigosProducto

            // The demo user gets generated notifications instead of a server request
            if (usuario == Usuario("usuario.demo", "Usuario Demo",
                    Identificacion(Identificacion.Tipo.VENEZOLANO, "5555"),
                    "04140000000", "21/12/2012 04:20:00PM", usuario.isInvitado)
            ) {
                // Waiting 1.5 seconds keeps the loading flag true that long before the generated
                // list is returned.
                delay(1500L)
                DatosDemo.generarNotificaciones()
            } else {
                val protocolo = SamfOperationsGateway(appContext)
                val metodoListado = protocolo.requestNotifications(usuario)
                val (listado, errorSAMF) = metodoListado.enviar()
                // This when is the block's last expression, so the sorted list from the EXITO
                // branch becomes the Result's value.
                when (listado.estatus) {
                    // The answer is the JSON list of notifications; they are shown newest first.
                    RespuestaSAMF.Estatus.EXITO ->
                        collectSamfResponse(listado, errorSAMF) { listadoRespuesta ->
                            val json = parseSamfResponse(SAMFToken.getSAMFToken(), appContext, listadoRespuesta.detalle, false).second
                            dispatcher.decodeFromString(ListSerializer(Notificacion.serializer()), json)
                                .sortedByDescending { it.fechaHora }
                        }

                    RespuestaSAMF.Estatus.ERROR ->
                        throw ErrorSAMF(appContext, listado)
                }
            }
            }
            // This step runs after both success and failure, because runCatching has already
            // caught any exception.
            loggedIn.value = false
            // On failure the previously loaded list stays in notificacionesOrigen.
            resultado.onSuccess { notificacionesOrigen.value = it }
            // The event carries the whole Result, so observers receive failures as well as
            // successes.
            resultadoCarga.value = OneShotEvent(resultado)
        }
    }

    /** Marks [notificacion] read on the server (MNOL), then reports it through [actualizacion]. */
    fun marcarLeida(usuario: Usuario, notificacion: Notificacion) {
        viewModelScope.launch {
            // SendNotificationCoroutine throws ErrorSAMF when the server answers with ERROR, and
            // runCatching catches it here.
            val resultado = runCatching { SendNotificationCoroutine(usuario, notificacion) }
            resultado.onSuccess {
                // The object is changed in place, so any list holding this same instance also sees
                // it as read.
                notificacion.isLeida = true
                // Marking the same notification twice adds it twice.
                notificacionesLeidas.add(notificacion)
            }
            actualizacion.value = OneShotEvent(resultado)
        }
    }
}
