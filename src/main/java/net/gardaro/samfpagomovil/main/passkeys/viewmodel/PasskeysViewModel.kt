/*
 * Holds the observable state of passkey work: listing, creating and activating passkeys, checking
 * whether an operation needs a signature, making that signature and having the server validate it.
 * Each request method hands the shared solicitudState, a TipoSolicitud, its own result LiveData
 * and a block calling passkeyStorage to ViewModelRequests_launchLoadingByType. The private or
 * internal MutableLiveData fields are exposed read-only through their "View" counterparts. For an
 * operation, validarOperacion yields an AccionValidarPasskey; a Firmar result feeds validarFirma,
 * whose FirmaOperacionPasskey then goes to validarFirmaOperacion. PasskeyValidarFirstFragment
 * observes validarFirmaView and validarOperacionResultadoView for the last two steps.
 */
package net.gardaro.samfpagomovil.main.passkeys.viewmodel

import android.app.Application
import android.content.Context
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.ViewModelRequests_launchLoadingByType
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import app.passkeys.coroutines.FetchPasskeysCoroutine
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey

/**
 * Fragments get this instance through viewModels with the parent fragment or activity as owner, so
 * screens under the same owner share one set of LiveData.
 */
class PasskeysViewModel(application: Application) : AndroidViewModel(application) {

    @Keep
    enum class TipoSolicitud {
        RECHAZAR_ACTIVACION, LISTAR_PASSKEYS, CREAR_PASSKEY, ELIMINAR_PASSKEY, VALIDAR_OPERACION
    }

    private val samfApplication = getApplication<SAMFApplication>()
    internal val app: SAMFApplication get() = samfApplication
    /**
     * Gets the application context, not an activity, together with this ViewModel.
     */
    internal val passkeyStorage = PasskeyStorage(this, samfApplication.applicationContext)

    /**
     * Every request method passes this same LiveData to the launcher, so observers of solicitud
     * tell requests apart only by their TipoSolicitud.
     */
    internal val solicitudState = MutableLiveData<Cargando>()
    val solicitud: LiveData<Cargando> = solicitudState

    // Listar Passkeys
    private val listaPasskeys = MutableLiveData<EstadoResolucion<List<Passkey>>>()
    val listaPasskeysView: LiveData<EstadoResolucion<List<Passkey>>> = listaPasskeys

    // Rechazar activación
    internal val rechazoActivacion = MutableLiveData<EstadoResolucion<Boolean>>()
    val rechazoActivacionView: LiveData<EstadoResolucion<Boolean>> = rechazoActivacion

    // Eliminar Passkey
    internal val eliminarPasskey = MutableLiveData<EstadoResolucion<Passkey>>()
    val eliminarPasskeyView: LiveData<EstadoResolucion<Passkey>> = eliminarPasskey

    private val eventoPasskeys = MutableLiveData<EstadoResolucion<Unit>>()
    val eventoPasskeysView: LiveData<EstadoResolucion<Unit>> = eventoPasskeys

    private val avisoPasskeys = MutableLiveData<EstadoResolucion<Unit>>()
    val avisoPasskeysView: LiveData<EstadoResolucion<Unit>> = avisoPasskeys

    // Crear Passkey
    private val crearPasskey = MutableLiveData<EstadoResolucion<RespuestaCrearPasskey>>()
    val crearPasskeyView: LiveData<EstadoResolucion<RespuestaCrearPasskey>> = crearPasskey

    // Activar Passkey
    private val activarPasskey = MutableLiveData<EstadoResolucion<Unit>>()
    val activarPasskeyView: LiveData<EstadoResolucion<Unit>> = activarPasskey

    // Validar operación
    private val validarOperacion = MutableLiveData<EstadoResolucion<AccionValidarPasskey>>()
    val validarOperacionView: LiveData<EstadoResolucion<AccionValidarPasskey>> = validarOperacion

    @Keep
    @Serializable
    data class ResultadoRechazarActivacionPasskey(
        val ultimoRechazo: Boolean, val detalle: String
    )

    /**
     * Result of validarOperacion: Continuar and Crear carry no data, while Firmar carries what
     * validarFirma needs to sign.
     */
    sealed class AccionValidarPasskey {

        @Keep
        data object Continuar : AccionValidarPasskey() {
            override fun toString() = "Continuar"
        }

        @Keep
        data object Crear : AccionValidarPasskey() {
            override fun toString() = "Crear"
        }

        /**
         * Parcelable so a Firmar can be put in a Bundle.
         */
        @Keep
        @Parcelize
        data class Firmar(
            val solicitudValidarPasskey: SolicitudValidarPasskey,
            val payloadOperacionJson: String,
        ) : AccionValidarPasskey(), Parcelable
    }

    /**
     * Only sets a Cargando value, with false and the given type; no work is started.
     */
    fun solicitar(tipoSolicitud: TipoSolicitud) {
        solicitudState.value = Cargando(false, tipoSolicitud)
    }

    /** LPKC: the customer's passkeys, for the management screen. */
    fun listarPasskeys(usuario: Usuario) = ViewModelRequests_launchLoadingByType(solicitudState, TipoSolicitud.LISTAR_PASSKEYS, listaPasskeys) {
        FetchPasskeysCoroutine(usuario)
    }

    companion object {
        /**
         * Keys are prefixed with this class's simple name, so they differ from keys built from
         * other class names.
         */
        val REQUEST_KEY = "${PasskeysViewModel::class.java.simpleName}:validar_firma_request_key"
        val RESULT_KEY = "${PasskeysViewModel::class.java.simpleName}:validar_firma_result_key"

        val ALTERNATIVE_KEY = "${PasskeysViewModel::class.java.simpleName}:validar_firma_alternativo_key"
    }
    var solicitudCrearPasskey: SolicitudCrearPasskey? = null

    // Validar firma
    private val validarFirma = MutableLiveData<EstadoResolucion<FirmaOperacionPasskey>>()
    val validarFirmaView: LiveData<EstadoResolucion<FirmaOperacionPasskey>> = validarFirma

    /**
     * Always passes mostrarCargando = false, unlike validarFirmaOperacion and validarOperacion,
     * which take it from silencioso.
     */
    fun validarFirma(context: Context, firmar: AccionValidarPasskey.Firmar) {
        val solicitud = TipoSolicitud.VALIDAR_OPERACION
        ViewModelRequests_launchLoadingByType(
            solicitudState, solicitud, validarFirma, mostrarCargando = false
        ) {
            passkeyStorage.validarFirma(context, firmar)
        }
    }

    // Validar Firma Operación
    private val validarOperacionResultado = MutableLiveData<EstadoResolucion<FirmaOperacionPasskey>>()
    val validarOperacionResultadoView: LiveData<EstadoResolucion<FirmaOperacionPasskey>> = validarOperacionResultado

    /**
     * Returns the Job, so the caller can wait for or cancel the server validation; silencioso true
     * passes mostrarCargando = false.
     */
    fun validarFirmaOperacion(usuario: Usuario, firmaOperacionPasskey: FirmaOperacionPasskey, silencioso: Boolean): Job {
        val solicitud = TipoSolicitud.VALIDAR_OPERACION
        return ViewModelRequests_launchLoadingByType(
            solicitudState, solicitud, validarOperacionResultado, mostrarCargando = !silencioso
        ) {
            passkeyStorage.validarFirmaOperacion(usuario, firmaOperacionPasskey)
        }
    }

    /**
     * Posts its result to crearPasskey; the RespuestaCrearPasskey it yields is what activarPasskey
     * takes.
     */
    fun crearPasskey(context: Context, usuario: Usuario) {
        val solicitud = TipoSolicitud.CREAR_PASSKEY
        ViewModelRequests_launchLoadingByType(
            solicitudState, solicitud, crearPasskey, mostrarCargando = false
        ) {
            passkeyStorage.crearPasskey(context, usuario)
        }
    }

    /**
     * Uses the same VALIDAR_OPERACION type as validarFirma and validarFirmaOperacion, so solicitud
     * alone does not show which of the three is running.
     */
    fun validarOperacion(
        usuario: Usuario,
        payloadOperacion: PayloadSAMF,
        silencioso: Boolean
    ): Job {
        val solicitud = TipoSolicitud.VALIDAR_OPERACION
        return ViewModelRequests_launchLoadingByType(
            solicitudState, solicitud, validarOperacion, mostrarCargando = !silencioso
        ) {
            passkeyStorage.validarOperacion(usuario, payloadOperacion)
        }
    }

    /**
     * Tagged CREAR_PASSKEY, the same type as crearPasskey, and with mostrarCargando left at the
     * launcher's default.
     */
    fun activarPasskey(usuario: Usuario, respuestaCrearPasskey: RespuestaCrearPasskey) {
        val solicitud = TipoSolicitud.CREAR_PASSKEY
        ViewModelRequests_launchLoadingByType(
            solicitudState, solicitud, activarPasskey
        ) {
            passkeyStorage.activarPasskey(usuario, respuestaCrearPasskey)
        }
    }


    /**
     * A passkey made while paying before login (ConfirmarTalneTorMonedaExtranjeraFragment). No
     * request of this app makes one there, so nothing is posted here.
     */
    val generacionFinalizadaLD = MutableLiveData<net.gardaro.samfpagomovil.comun.model.OneShotEvent>()
}
