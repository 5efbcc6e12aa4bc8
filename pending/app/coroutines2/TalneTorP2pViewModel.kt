package app.coroutines2

import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import timeout.RecentOperationCache
import app.data.AnalyticsProvider
import app.extensions.launchLoading
import app.resources2.ArrayRes
import app.ui.DialogHost
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

/**
 * Holds the P2P payment screen state. guardarEstado and restaurarEstado carry this state across
 * process death through a Bundle.
 */
class TalneTorP2pViewModel(application: Application) : AndroidViewModel(application) {

    private val app = getApplication<SAMFApplication>()

    /**
     * Kotlin lazy computes each value once, on first read, and reuses it for the life of the
     * ViewModel.
     */
    val bancos: List<Banco> by lazy(BankProvider(this, 0))
    val bancoPorDefecto: Banco by lazy(BankProvider(this, 1))

    private var usuario: Usuario? = null
    private var pagosFrecuentes: List<TortaLix>? = null

    /**
     * Null means the parameters are not loaded. consultarParametros skips the request whenever
     * this holds any value, and limpiarSesion resets it to null.
     */
    private val parametros = MutableLiveData<Any?>(null)
    /**
     * Operations are keyed by their reference number. lastOperation is saved and restored with the
     * rest of the state.
     */
    private val talneTorRepository = RecentOperationCache(
        "p2p",
        TalneTor.serializer()
    ) { it.nroReferencia }

    private val mutableCargando = MutableLiveData(false)
    val cargando: LiveData<Boolean> = mutableCargando

    private val mutableIndice = MutableLiveData(0)
    val indice: LiveData<Int> = mutableIndice

    fun enviarTalneTor(movil: TalneTor, isJuridico: Boolean) {
        talneTorRepository.save(app.applicationContext, movil, isJuridico)
    }

    /**
     * Returns a new list on each call, so callers can modify it without touching bancos.
     */
    fun getBancosJuridicos(): ArrayList<Banco> = ArrayList(bancos.filter { it.isActivoJuridico })

    fun getBancosPersonales(): ArrayList<Banco> = ArrayList(bancos.filter { it.isActivoPersonal })

    fun crearDatosSpinner(esJuridico: Boolean): CustomMaterialSpinnerDropdown.DatosSpinner<Banco> {
        val bancos = when {
            esJuridico -> getBancosJuridicos()
            else -> getBancosPersonales()
        }
        // The spinner's default label is the first entry of the array resource. first() throws if
        // that array is empty.
        val defecto = app.applicationContext.resources.getStringArray(ArrayRes.lista_bancos_dummy).first()
        return CustomMaterialSpinnerDropdown.DatosSpinner(bancos, defecto) { it.nombre }
    }

    /**
     * Keeps the fund descriptions that match the user's person type, plus those marked CUALQUIERA.
     * Throws IllegalStateException if the parameters or the user are not loaded.
     */
    fun getValoresFondos(esOrigen: Boolean): ArrayList<Any> {
        val descripcionesFondos = getParametrosTalneTor().parametrosMonedaExtranjera.descripcionesFondos.run {
            if (esOrigen) origen else destino
        }
        val tipoPersona = getUsuario().identificacion.tipo.tipoPersona
        return descripcionesFondos.filter { it.tipoPersona == tipoPersona || it.tipoPersona == Identificacion.TipoPersona.CUALQUIERA }
            .mapTo(ArrayList()) { it.valor }
    }

    fun getParametrosTalneTor(): ParametrosTalneTor =
        checkNotNull(parametros.value as ParametrosTalneTor?) { "ParametrosTalneTor no inicializados" }

    fun getUsuario(): Usuario {
        return checkNotNull(usuario) { "Usuario no inicializado" }
    }

    fun guardarEstado(outState: Bundle) {
        outState.putParcelable(USUARIO_KEY, usuario)
        outState.putParcelable(PARAMETROS_PAGO_MOVIL_KEY, parametros.value as Parcelable?)
        // Bundle only accepts ArrayList, so the list is copied into one.
        outState.putParcelableArrayList(PAGOS_FRECUENTES_KEY, pagosFrecuentes?.let { ArrayList(it) })
        outState.putParcelable(OPERACION_RECIENTE_KEY, talneTorRepository.lastOperation)
    }

    fun limpiarSesion() {
        usuario = null
        pagosFrecuentes = null
        parametros.value = null
    }

    /**
     * Looks the code up in the full bank list, then finds that bank in the filtered list. The
     * result is 1-based: the third filtered bank gives 3. An unknown code, or a bank not active
     * for this person type, gives -1 + 1 = 0.
     */
    fun indiceBanco(codigo: String, esJuridico: Boolean): Int {
        val bancos = when {
            esJuridico -> getBancosJuridicos()
            else -> getBancosPersonales()
        }
        val buscado = this.bancos.find { it.codigo == codigo }
        return bancos.indexOf(buscado) + 1
    }

    /**
     * Missing keys restore usuario and pagosFrecuentes as null. parametros keeps its current value
     * when nothing was saved for it.
     */
    fun restaurarEstado(inState: Bundle) {
        usuario = BundleCompat.getParcelable(inState, USUARIO_KEY, Usuario::class.java)
        BundleCompat.getParcelable(inState, PARAMETROS_PAGO_MOVIL_KEY, ParametrosTalneTor::class.java)?.let {
            parametros.value = OneShotEvent(Result.success(it))
        }
        pagosFrecuentes = BundleCompat.getParcelableArrayList(inState, PAGOS_FRECUENTES_KEY, TortaLix::class.java)
        talneTorRepository.lastOperation = BundleCompat.getParcelable(inState, 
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
        val onFailure = ActionHandler(tag, 0, activity)
        when (tipo) {
            is TalneTorActivityViewModel.ConsultaParametrosP2P.Interno -> {
                // Los parámetros ya consultados se reutilizan sin volver a observar
                if (parametros.value != null) {
                    siguiente()
                    return
                }
                launchLoading(mutableCargando, parametros, !isJuridico, ConsultaParametrosP2PRequest(this, usuario, tipo, null))
            }
            is TalneTorActivityViewModel.ConsultaParametrosP2P.Externo -> {
                launchLoading(mutableCargando, parametros, !isJuridico, EnviarTalneTorLambda(this, usuario, null))
            }
        }
        // The observer is bound to viewLifecycle, so it stops receiving updates when the view is
        // destroyed.
        val done = SamfRequestLambda(this, viewLifecycle, siguiente, 0)
        val fallo = LambdaDispatcher(this, viewLifecycle, activity, onFailure, 0)
        parametros.observe(viewLifecycle, LiveDataObserver(0, ActionHandler(done, 25, fallo)))
    }

    override fun onCleared() {
        AnalyticsProvider.getInstance(app.applicationContext).cancelar("P2P")
    }

    companion object {
        /**
         * The class name prefixes the keys so they do not collide with other entries in a shared
         * Bundle.
         */
        private val simpleName = TalneTorP2pViewModel::class.java.simpleName
        private val USUARIO_KEY = "$simpleName:usuario_key"
        private val PARAMETROS_PAGO_MOVIL_KEY = "$simpleName:parametros_pago_movil_key"
        private val PAGOS_FRECUENTES_KEY = "$simpleName:pagos_frecuentes_key"
        private val OPERACION_RECIENTE_KEY = "$simpleName:operacion_reciente_key"
    }

}
