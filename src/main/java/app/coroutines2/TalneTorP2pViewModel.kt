/*
 * Holds the state of the mobile-payment (P2P) flow across its screens: the user, the payment
 * parameters, the frequent payments and the last payment used for the recent-duplicate check. The
 * parameters are stored as a OneShotEvent wrapping a Result. consultarParametros loads them, the
 * getters read them without consuming the event, and the bank lists are derived from them.
 * guardarEstado and restaurarEstado copy this state to and from a Bundle, and limpiarSesion clears
 * the user, frequent payments and parameters.
 */
package app.coroutines2

import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.core.os.BundleCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.fragment.app.FragmentActivity as DialogHost
import app.dialog.DialogHelper
import timeout.RecentOperationCache
import app.data.AnalyticsProvider
import app.extensions.launchLoading
import app.resources2.ArrayRes
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

class TalneTorP2pViewModel(application: Application) : AndroidViewModel(application) {

    internal val app = getApplication<SAMFApplication>()

    /**
     * This is computed on first access and then fixed. It throws if the parameters are not loaded
     * yet, and it does not change when the parameters are reloaded or the session is cleared.
     * remove drops the first bank equal to the default, if there is one, so with no equal bank the
     * list grows by one, e.g. [A, B] becomes [default, A, B].
     */
    val bancos: List<Banco> by lazy {
        // lista de bancos ordenada, con el banco por defecto primero
        getParametrosTalneTor().bancos.sortedBy { it.nombre }.toMutableList().apply {
            remove(bancoPorDefecto)
            add(0, bancoPorDefecto)
        }
    }
    // banco propio según los recursos de la app
    val bancoPorDefecto: Banco by lazy {
        Banco(app.getString(StringResources.codigo_banco), app.getString(StringResources.nombre_banco), true, true, true)
    }

    internal var usuario: Usuario? = null
    var pagosFrecuentes: List<TortaLix>? = null

    /**
     * The event content is a Result whose success value is the ParametrosTalneTor, as the casts in
     * this class assume. The value is null before loading and after limpiarSesion.
     */
    internal val parametros = MutableLiveData<OneShotEvent?>(null)
    /**
     * A payment counts as recent when it equals the one kept. lastOperation is saved and restored
     * with the rest of the state.
     */
    val operacionesRecientes = RecentOperationCache(
        "p2p",
        TalneTor.serializer()
    ) { guardada, nueva -> guardada == nueva }

    /**
     * Where the payee's data comes from, posted once by the screens that pick it (frequent
     * payments, QR scan) for the mobile-payment form.
     */
    val origenDatos = MutableLiveData<OneShotEvent>()

    private val mutableCargando = MutableLiveData(false)
    val cargando: LiveData<Boolean> = mutableCargando

    private val mutableIndice = MutableLiveData(0)
    val indice: LiveData<Int> = mutableIndice

    /**
     * This only records the payment in operacionesRecientes, passing isJuridico as the third
     * argument of save. No request is sent from here.
     */
    fun enviarTalneTor(movil: TalneTor, isJuridico: Boolean) {
        operacionesRecientes.save(app.applicationContext, movil, isJuridico)
    }

    fun getBancosJuridicos(): ArrayList<Banco> = ArrayList(bancos.filter { it.isActivoJuridico })

    fun getBancosPersonales(): ArrayList<Banco> = ArrayList(bancos.filter { it.isActivoPersonal })

    /**
     * The list is filtered by person type. The first entry of lista_bancos_dummy is passed as the
     * default text, and each bank is labelled by its nombre.
     */
    fun crearDatosSpinner(esJuridico: Boolean): CustomMaterialSpinnerDropdown.DatosSpinner<Banco> {
        val bancos = when {
            esJuridico -> getBancosJuridicos()
            else -> getBancosPersonales()
        }
        val defecto = app.applicationContext.resources.getStringArray(ArrayRes.lista_bancos_dummy).first()
        return CustomMaterialSpinnerDropdown.DatosSpinner(bancos, defecto) { it.nombre }
    }

    /**
     * This needs both the parameters and the user to be set, otherwise the getters throw. A
     * description is kept when its tipoPersona matches the user's or is CUALQUIERA, and only its
     * valor is returned.
     */
    fun getValoresFondos(esOrigen: Boolean): ArrayList<Any> {
        val descripcionesFondos = getParametrosTalneTor().parametrosMonedaExtranjera.descripcionesFondos.run {
            if (esOrigen) origen else destino
        }
        val tipoPersona = getUsuario().identificacion.obtenerTipoPersona()
        return descripcionesFondos.filter { it.tipoPersona == tipoPersona || it.tipoPersona == TipoPersona.CUALQUIERA }
            .mapTo(ArrayList()) { it.valor }
    }

    @get:JvmName("parametrosTalneTorActuales")
    val parametrosTalneTor: ParametrosTalneTor get() = getParametrosTalneTor()

    /**
     * This reads the event content directly, so it works even after observers have consumed the
     * event. It throws when there is no event, when the Result is a failure, or when the value is
     * null.
     */
    fun getParametrosTalneTor(): ParametrosTalneTor =
        checkNotNull(parametros.value?.content?.let { (it as Result<*>).getOrNull() } as ParametrosTalneTor?) { "ParametrosTalneTor no inicializados" }

    fun getUsuario(): Usuario {
        return checkNotNull(usuario) { "Usuario no inicializado" }
    }

    fun guardarEstado(outState: Bundle) {
        outState.putParcelable(USUARIO_KEY, usuario)
        // A failed Result gives null here, so a null is stored under this key and nothing is
        // restored for it later.
        outState.putParcelable(PARAMETROS_PAGO_MOVIL_KEY, parametros.value?.content?.let { (it as Result<*>).getOrNull() } as Parcelable?)
        outState.putParcelableArrayList(PAGOS_FRECUENTES_KEY, pagosFrecuentes?.let { ArrayList(it) })
        outState.putParcelable(OPERACION_RECIENTE_KEY, operacionesRecientes.lastOperation)
    }

    fun limpiarSesion() {
        usuario = null
        pagosFrecuentes = null
        parametros.value = null
    }

    fun indiceBanco(codigo: String, esJuridico: Boolean): Int {
        val bancos = when {
            esJuridico -> getBancosJuridicos()
            else -> getBancosPersonales()
        }
        val buscado = this.bancos.find { it.codigo == codigo }
        // The bank is looked up in the full list but indexed in the filtered one. A missing code,
        // or a bank filtered out for this person type, gives -1 + 1 = 0, and a bank at position 2
        // gives 3.
        return bancos.indexOf(buscado) + 1
    }

    /**
     * usuario, pagosFrecuentes and lastOperation are overwritten, becoming null when their key is
     * absent. parametros is replaced only when a saved value exists.
     */
    fun restaurarEstado(inState: Bundle) {
        usuario = BundleCompat.getParcelable(inState, USUARIO_KEY, Usuario::class.java)
        BundleCompat.getParcelable(inState, PARAMETROS_PAGO_MOVIL_KEY, ParametrosTalneTor::class.java)?.let {
            parametros.value = OneShotEvent(Result.success(it))
        }
        pagosFrecuentes = BundleCompat.getParcelableArrayList(inState, PAGOS_FRECUENTES_KEY, TortaLix::class.java)
        operacionesRecientes.lastOperation = BundleCompat.getParcelable(inState, 
            OPERACION_RECIENTE_KEY, TalneTor::class.java
        )
    }

    fun consultarParametros(
        viewLifecycle: LifecycleOwner,
        usuario: Usuario,
        activity: DialogHost,
        tag: String,
        tipo: TalneTorActivityViewModel.ConsultaParametrosP2P,
        isJuridico: Boolean = false,
        siguiente: () -> Unit,
    ) {
        // The tag is used both for the log and, with a suffix, as the tag of the error dialog.
        val onFailure: (SAMFException) -> Unit = { exception ->
            Log.e(tag, exception.toString(), exception)
            DialogHelper.showSamfError(activity, tag + ":error_parametros_pago_movil", exception)
        }
        when (tipo) {
            is TalneTorActivityViewModel.ConsultaParametrosP2P.Interno -> {
                // Los parámetros ya consultados se reutilizan sin volver a observar
                if ((parametros.value?.content as Result<*>?)?.isSuccess == true) {
                    siguiente()
                    return
                }
                // runCatching turns any failure of the request into a failed Result, so the
                // observer below receives errors as values rather than exceptions.
                launchLoading(mutableCargando, parametros, !isJuridico) { OneShotEvent(runCatching { consultaParametrosP2PRequest(this@TalneTorP2pViewModel, usuario, tipo) }) }
            }
            is TalneTorActivityViewModel.ConsultaParametrosP2P.Externo -> {
                launchLoading(mutableCargando, parametros, !isJuridico) { OneShotEvent(runCatching { enviarTalneTor(this@TalneTorP2pViewModel, usuario) }) }
            }
        }
        // Consuming the event makes each result handled once. The observer removes itself on
        // success and on failure, so siguiente runs at most once per call. An event that has
        // already been consumed yields null here, and the observer then stays registered.
        parametros.observe(viewLifecycle) { evento ->
            (evento?.consume() as Result<*>?)?.onSuccess {
                parametros.removeObservers(viewLifecycle)
                siguiente()
            }?.onFailure {
                parametros.removeObservers(viewLifecycle)
                // Any failure that is not a SAMFException is wrapped in one here. A host
                // that handles errors (the main screen ends the session on some) gets it with
                // onFailure; any other host has onFailure called with it directly.
                when (activity) {
                    is BaseFragmentInteractionListener -> activity.handleError(SAMFException.fromException(app, it as Exception), onFailure)
                    else -> onFailure(SAMFException.fromException(app, it as Exception))
                }
            }
        }
    }

    override fun onCleared() {
        // This cancels any work that AnalyticsProvider holds under the tag "P2P" when this
        // ViewModel is destroyed.
        AnalyticsProvider.getInstance(app.applicationContext).cancelByTag("P2P")
    }

    companion object {
        /**
         * Each key is prefixed with the class's simple name so it does not collide with other
         * entries saved in the same Bundle.
         */
        private val simpleName = TalneTorP2pViewModel::class.java.simpleName
        private val USUARIO_KEY = "$simpleName:usuario_key"
        private val PARAMETROS_PAGO_MOVIL_KEY = "$simpleName:parametros_pago_movil_key"
        private val PAGOS_FRECUENTES_KEY = "$simpleName:pagos_frecuentes_key"
        private val OPERACION_RECIENTE_KEY = "$simpleName:operacion_reciente_key"
    }


    // region The names the foreign-currency confirmation (ConfirmarTalneTorMonedaExtranjeraFragment) uses
    /** The fund descriptions the customer may choose from, of the origin side or the destination side. */
    fun listarCuentas(esOrigen: Boolean): ArrayList<Any> = getValoresFondos(esOrigen)

    /** Keeps the payment for the recent-duplicate check (only in memory when [enMemoria]). */
    fun guardarPago(pago: TalneTor, enMemoria: Boolean) = enviarTalneTor(pago, enMemoria)

    /** Forgets the payment kept for the recent-duplicate check. */
    fun reiniciar() {
        // Clearing lastOperation means the next payment is not compared against any earlier one.
        operacionesRecientes.lastOperation = null
    }
    // endregion
}
