package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.coroutines2.FrequentPaymentsLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.error.model.SAMFException
import talnetor.SamfClient as TalneTorService
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

/**
 * All requests share solicitud, tagged with a TipoSolicitud, while each action delivers its result
 * to its own output: lista, crear, eliminar or accion.
 */
class PagosFrecuentesViewModel(application: Application) : AndroidViewModel(application) {
    @Keep
    enum class TipoSolicitud {
        LISTAR_PAGOS_FRECUENTES,
        CREAR_PAGO_FRECUENTE,
        ELIMINAR_PAGO_FRECUENTE
    }

    @Keep
    enum class Accion {
        CREAR,
        ELIMINAR
    }

    internal val app: SAMFApplication = getApplication()
    internal val appContext get() = app

    private val solicitudMutable = MutableLiveData<Cargando>()
    val solicitud = solicitudMutable

    internal val listaMutable = MutableLiveData<OneShotEvent>()
    val lista = listaMutable

    private val accionMutable = MutableLiveData<OneShotEvent>()
    val accion = accionMutable

    private val crearMutable = MutableLiveData<OneShotEvent>()
    val crear = crearMutable

    private val eliminarMutable = MutableLiveData<OneShotEvent>()
    val eliminar = eliminarMutable

    /** Before login: the operation as it would go out, whose authorisation the passkey check (SVPK) decides. */
    private val authorizationTypeMutable = MutableLiveData<OneShotEvent>()
    val authorizationType = authorizationTypeMutable

    fun postSolicitud(tipo: TipoSolicitud) {
        solicitudMutable.value = Cargando(false, tipo)
    }

    /**
     * Returns whatever launchLoadingByType returns, unlike the other actions, which return Unit.
     */
    fun listarPagosFrecuentes(usuario: Usuario?, simulado: Boolean) =
        launchLoadingByType(
            solicitudMutable, TipoSolicitud.LISTAR_PAGOS_FRECUENTES, listaMutable
        ) {
            // Before login (simulado) the list comes from PAGFRE, logged in from LIST.
            FrequentPaymentsLoader(this@PagosFrecuentesViewModel, !simulado, usuario!!).load()
        }

    fun crearTortaLix(
        usuario: Usuario?,
        tortaLix: TortaLix?,
        simulado: Boolean,
        autorizacion: Autorizacion
    ) {
        // autorizacion reaches the service only when simulado is true. The non-simulated path
        // ignores it.
        launchLoadingByType(
            solicitudMutable, TipoSolicitud.CREAR_PAGO_FRECUENTE, crearMutable
        ) {
            CrearTortaLixCoroutine(usuario!!, tortaLix!!, simulado, autorizacion)
        }
    }

    fun eliminarTortaLix(
        usuario: Usuario?,
        tortaLix: TortaLix,
        simulado: Boolean,
        autorizacion: Autorizacion
    ) {
        launchLoadingByType(
            solicitudMutable, TipoSolicitud.ELIMINAR_PAGO_FRECUENTE, eliminarMutable
        ) {
            EliminarTortaLixCoroutine(usuario!!, tortaLix, simulado, autorizacion)
        }
    }

    /**
     * This always takes the non-simulated path with no authorization. CREAR calls
     * crearTortaLix, ELIMINAR calls editarTortaLix, and the result goes to accion.
     */
    fun ejecutarAccion(usuario: Usuario?, tortaLix: TortaLix?, accion: Accion) {
        launchLoadingByType(
            solicitudMutable, when (accion) {
                Accion.CREAR -> TipoSolicitud.CREAR_PAGO_FRECUENTE
                Accion.ELIMINAR -> TipoSolicitud.ELIMINAR_PAGO_FRECUENTE
            }, accionMutable
        ) {
            when (accion) {
                Accion.CREAR -> CrearTortaLixCoroutine(usuario!!, tortaLix!!, false, Autorizacion.Ninguna)
                Accion.ELIMINAR -> EliminarTortaLixCoroutine(usuario!!, tortaLix!!, false, Autorizacion.Ninguna)
            }
        }
    }

    /** The payload of creating or deleting [tortaLix] before login (CRPFRE / ELPFRE, no password yet). */
    fun solicitarPayload(usuario: Usuario?, tortaLix: TortaLix, accion: Accion) {
        launchLoadingByType(
            solicitudMutable, when (accion) {
                Accion.CREAR -> TipoSolicitud.CREAR_PAGO_FRECUENTE
                Accion.ELIMINAR -> TipoSolicitud.ELIMINAR_PAGO_FRECUENTE
            }, authorizationTypeMutable
        ) {
            ObtenerPayloadTortaLixCoroutine(usuario!!, tortaLix, accion)
        }
    }

    /**
     * A non-null list is wrapped as a successful OneShotEvent without any server request. A null
     * list starts a request only under the condition below.
     */
    fun actualizarPagosFrecuentes(usuario: Usuario?, listado: List<*>?, simulado: Boolean) {
        listaMutable.run {
            if (listado == null) {
                // Sólo si no se ha cargado la lista de pagos frecuentes y la
                // solicitud no está cargando los datos del servidor, iniciar solicitud.
                if (value == null &&
                    solicitudMutable.value != Cargando(true, TipoSolicitud.LISTAR_PAGOS_FRECUENTES)
                )
                    listarPagosFrecuentes(usuario, simulado)
            } else {
                value = OneShotEvent(Result.success(listado))
            }
        }
    }

    var tortaLixSeleccionado: TortaLix? = null

    /** The list last delivered, if any. */
    @Suppress("UNCHECKED_CAST")
    internal fun lista(): List<TortaLix>? = (listaMutable.value?.content as Result<*>?)?.getOrNull() as List<TortaLix>?

    internal suspend fun ejecutarAccionTortaLix(
        usuario: Usuario?,
        tortaLix: TortaLix?,
        accion: Accion,
        esNuevo: Boolean,
        credencial: Autorizacion?
    ): MetodoSAMF = when (accion) {
        // simulado selects the external service calls, which also receive autorizacion. Otherwise
        // CREAR maps to crearTortaLix and ELIMINAR maps to editarTortaLix.
        Accion.CREAR ->
            if (esNuevo)
                TalneTorService(app.applicationContext)
                    .crearTortaLixExterno(usuario!!, tortaLix!!, credencial!!)
            else
                TalneTorService(app.applicationContext)
                    .crearTortaLix(usuario!!, tortaLix!!)

        Accion.ELIMINAR ->
            if (esNuevo)
                TalneTorService(app.applicationContext)
                    .eliminarTortaLixExterno(usuario!!, tortaLix!!, credencial!!)
            else
                TalneTorService(app.applicationContext)
                    .editarTortaLix(usuario!!, tortaLix!!)
    }

    /** Ends a request of type [tipo]: its progress is hidden. */
    fun terminarSolicitud(tipo: TipoSolicitud) = postSolicitud(tipo)

    /**
     * Runs a request of type [tipo]: [solicitudMutable] shows it while it runs and [resultado] gets
     * its Result once, as a OneShotEvent; a failure arrives as a SAMFException.
     */
    private fun <T> launchLoadingByType(
        solicitud: MutableLiveData<Cargando>,
        tipo: TipoSolicitud,
        resultado: MutableLiveData<OneShotEvent>,
        block: suspend CoroutineScope.() -> T,
    ) = viewModelScope.launch {
        solicitud.value = Cargando(true, tipo)
        val result = try {
            Result.success(block())
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(app.applicationContext, e))
        }
        solicitud.value = Cargando(false, tipo)
        resultado.value = OneShotEvent(result)
    }
}
