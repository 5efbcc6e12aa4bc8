package net.gardaro.samfpagomovil.main

import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import app.dialog.AppUtils
import app.productos.parsing.ProductoXmlParser
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus

import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Comando
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LimiteServicio
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import timeout.RecentOperationCache
import app.transfers.consultarDirectorio
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario

/**
 * The main screen's session: the logged-in user's data, the products per currency, the commands
 * each service allows, and the state the shell shows (progress, connection, unread count).
 */
class BancaMovilActivityViewModel(application: Application) : AndroidViewModel(application) {

    val app: SAMFApplication get() = getApplication()

    private lateinit var sesion: DatosSesion

    /** Loading state of the request running now, with its [TipoSolicitud]. */
    val requestStatus = MutableLiveData<Cargando?>()

    /** Whether the device has a network; false shows the connection banner. */
    val estadoConexion = MutableLiveData(true)

    /** Whether the bottom bars accept taps; false while a request blocks the shell. */
    val eventosUi = MutableLiveData<Boolean?>()

    /** Result of the last session extension (EXTENDER_SESION). */
    val extenderSesionResult = MutableLiveData<OneShotEvent>()

    val unreadNotifications = MutableLiveData<Int>()
    val consolidadosMoneda = MutableLiveData<List<ConsolidadoMoneda>>()
    val consolidatedCurrencyIndex = MutableLiveData<Int>()
    val instrumentosInmediatos = MutableLiveData<Map<Boolean, Any?>>()
    val parametrosExchange = MutableLiveData<Any?>()

    /** Results of the fetches a menu destination waits for (LBOI, LSER, LPPS, LDIR, MEPR). */
    val limitsStateView = MutableLiveData<Any?>()
    val methodStateView = MutableLiveData<Any?>()
    val montosPagoServicioStateView = MutableLiveData<Any?>()
    val accountStateView = MutableLiveData<Any?>()
    val exchangeDescriptionStateView = MutableLiveData<Any?>()

    var mostrarCentroNotificaciones = false
    var mostrarOnboardingPasskey = false
    var mensajeServidorMostrado = false
    var mensajeInvitadoMostrado = false
    var advertenciaVigenciaMostrada = false
    var credicardQueried = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = estadoConexion.postValue(true)

        override fun onLost(network: Network) = estadoConexion.postValue(false)
    }

    private val connectivityManager = application.getSystemService(ConnectivityManager::class.java)

    init {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onCleared() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Takes the session handed over by login. Login keeps the products in the application (not in
     * the intent), so a process restarted without them has no valid session.
     */
    fun guardarSesion(args: MainActivityArgs): Boolean {
        sesion = args.datosSesion
        @Suppress("UNCHECKED_CAST")
        val consolidados = app.datos as List<ConsolidadoMoneda>? ?: return false
        consolidadosMoneda.value = consolidados
        consolidatedCurrencyIndex.value = SAMFApplication.DEFAULT_INDEX
        unreadNotifications.value = sesion.cantidadInicialNotificacionesNoLeidas
        mostrarOnboardingPasskey = sesion.parametrosPasskey.debeMostrarOnboarding
        mostrarCentroNotificaciones = args.iniciarCentroNotificaciones
        return true
    }

    /** Restores what MainActivity.onSaveInstanceState wrote; false when the session is gone. */
    fun restaurarEstado(bundle: Bundle): Boolean {
        sesion = BundleCompat.getParcelable(bundle, KEY_SESION_DATOS, DatosSesion::class.java) ?: return false
        @Suppress("UNCHECKED_CAST")
        val consolidados = app.datos as List<ConsolidadoMoneda>? ?: return false
        consolidadosMoneda.value = consolidados
        with(bundle) {
            mostrarCentroNotificaciones = getBoolean(KEY_NAVIGATED_BY_NOTIFICATION)
            mostrarOnboardingPasskey = getBoolean(KEY_ONBOARDING_PASSKEY_PENDING)
            mensajeServidorMostrado = getBoolean(KEY_SERVER_MESSAGE_SEEN)
            mensajeInvitadoMostrado = getBoolean(KEY_GUEST_MESSAGE_SEEN)
            advertenciaVigenciaMostrada = getBoolean(KEY_KEY_EXPIRY_MESSAGE_SEEN)
            credicardQueried = getBoolean(KEY_CREDICARD_QUERIED)
            consolidatedCurrencyIndex.value = getInt(KEY_CONSOLIDATED_CURRENCY_INDEX)
            unreadNotifications.value = getInt(KEY_UNREAD_NOTIFICATIONS)
        }
        return true
    }

    /** The session's data; LoginActivity gives it up (null) when the user leaves mobile payment. */
    var sessionData: DatosSesion?
        get() = if (::sesion.isInitialized && sesion !== sesionCedida) sesion else null
        set(valor) { if (valor != null) { sesion = valor; sesionCedida = null } else if (::sesion.isInitialized) sesionCedida = sesion }

    private var sesionCedida: DatosSesion? = null

    fun sesionDatos(): DatosSesion = sesion

    /** Before login (LoginActivity has no session) the device's own user. */
    fun usuarioActual(): Usuario = sessionData?.usuario ?: Usuario.loadUsuario(app)

    /** Whether the products page shown is a foreign currency. */
    fun esMonedaExtranjera(): Boolean =
        consolidadosMoneda.value?.getOrNull(consolidatedCurrencyIndex.value ?: 0)?.isMonedaExtranjera == true

    fun monedaSeleccionada(): Moneda = consolidadosMoneda.value!![consolidatedCurrencyIndex.value ?: 0].moneda

    fun buscarComando(servicio: TipoServicio, codigo: String): Comando? =
        sesion.comandosPorServicio[servicio]?.find { it.codigo == codigo }

    /**
     * Checks that the session allows the operation [codigo] of [servicio]. An inactive command
     * shows the server's message for it, runs [alFallar] and returns false; a command the session
     * does not list is let through. When allowed, [accion] runs.
     */
    fun ejecutarComandoSinAccion(
        servicio: TipoServicio,
        codigo: String,
        host: FragmentActivity,
        accion: (() -> Unit)? = null,
        alFallar: (() -> Unit)? = null,
    ): Boolean {
        val comando = buscarComando(servicio, codigo)
        if (comando != null && !comando.isActivo) {
            DialogHelper.showWarning(host, "BancaMovilActivityViewModel:comando_inactivo_$codigo", comando.mensajeInactivo)
            alFallar?.invoke()
            return false
        }
        accion?.invoke()
        return true
    }

    /** Same check as [ejecutarComandoSinAccion], for a caller that only acts when allowed. */
    fun verificarServicio(servicio: TipoServicio, codigo: String, host: FragmentActivity, onSuccess: () -> Unit) {
        ejecutarComandoSinAccion(servicio, codigo, host, accion = onSuccess)
    }

    /**
     * Asks the server to extend the session ("Continuar" in the inactivity warning). On success
     * the session timers start over; the outcome goes to [extenderSesionResult].
     */
    fun extenderSesion() {
        requestStatus.value = Cargando(true, TipoSolicitud.EXTENDER_SESION)
        viewModelScope.launch {
            val resultado = runCatching {
                val respuesta = SamfAuthGateway(app).extenderSesion(usuarioActual()).enviar().respuestaSAMF
                if (respuesta.estatus == Estatus.ERROR) respuesta.error(app)
                app.reiniciarContadores()
            }
            requestStatus.value = Cargando(false, TipoSolicitud.EXTENDER_SESION)
            extenderSesionResult.value = OneShotEvent(resultado)
        }
    }

    // Transfers (the forms' dropdowns, limits, own bank and recent transfers).

    /** The last transfer of each method, so that one repeated within five minutes asks first. */
    val transfersByMethod: Map<String, RecentOperationCache<Transferencia>> = Transferencia.Tipo.entries.associate { tipo ->
        tipo.metodo to RecentOperationCache(tipo.metodo, Transferencia.serializer()) { guardada, t ->
            guardada is Transferencia && guardada.cuentaOrigen.numero == t.cuentaOrigen.numero && guardada.destino.esIgualA(t.destino) &&
                guardada.banco == t.banco && guardada.identificacion == t.identificacion && guardada.monto == t.monto &&
                guardada.tipoTransferencia == t.tipoTransferencia
        }
    }

    fun esOperacionReciente(transferencia: Transferencia): Boolean =
        transfersByMethod[transferencia.tipoTransferencia.metodo]?.restoreLastOperation(app, transferencia, true) == true

    /** The national limits of an operation code (bolívares). */
    fun limiteServicioBolivares(metodo: String): LimiteServicio? =
        sesion.limitesServicioNacional.firstOrNull { it.servicio == metodo && !it.moneda.isExtranjera }

    /** The limits of an operation code in [moneda]; a foreign currency's come with its parameters (MEPR). */
    fun limiteServicio(metodo: String, moneda: Moneda): LimiteServicio? =
        (if (moneda.isExtranjera) parametrosMonedaExtranjera?.limitesServicio?.get(moneda).orEmpty() else sesion.limitesServicioNacional)
            .firstOrNull { it.servicio == metodo && it.moneda.codigoMoneda == moneda.codigoMoneda }

    /** The banks of immediate operations (of charges when [cobro]) that take [metodo] (any, when null). */
    fun bancosOperacionInmediata(cobro: Boolean, metodo: InstrumentoInmediato.Metodo?): List<Banco.BancoOperacionInmediata> =
        dropdownDatos<Banco.BancoOperacionInmediata>(TipoDropdown.BancosOperacionesInmediatas(cobro, metodo)).listaObjetos

    /** Where the bank [codigo] stands in the banks dropdown of [metodo], whose item 0 is its header; 0 when absent. */
    fun indiceBancoOperacion(codigo: String?, metodo: InstrumentoInmediato.Metodo?, cobro: Boolean): Int =
        bancosOperacionInmediata(cobro, metodo).indexOfFirst { it.codigo == codigo } + 1

    /** This bank, as the destination bank of a transfer within it. */
    fun bancoOperacionInmediata() = Banco.BancoOperacionInmediata(app.getString(R.string.codigo_banco), app.getString(R.string.nombre_banco), true, true)

    // --- Products (CuentasProductosFragment, DetalleProductoFragment) ---
    val usuario: Usuario get() = sesion.usuario
    val datosSesion: DatosSesion get() = sesion
    val productos: MutableLiveData<List<ConsolidadoMoneda>> get() = consolidadosMoneda
    var productosCargados = false

    /** True while the products are refreshed; [updateStatus] gets each refresh's outcome. */
    val actualizandoProductos = MutableLiveData<Boolean>()
    val updateStatus = MutableLiveData<OneShotEvent>()

    /** A product's detail asked at the server: Result of (what to open, the product). */
    val prepagadaModificada = MutableLiveData<OneShotEvent>()

    /** A prepaid card's new padlock status set at the server (MCTP): Result of the card. */
    val estadoModificacion = MutableLiveData<OneShotEvent>()

    /**
     * Refreshes the products from the server (the balances of every currency). The confirmations start it
     * before their operation's request ([trasOperacion]): it then asks 2 s later ([esperarProductosExtranjeros]),
     * so that the bank's answer holds the operation's result; the products home asks at once.
     */
    fun actualizarProductos(productos: ActualizarProductos, trasOperacion: Boolean = true) {
        actualizandoProductos.value = true
        viewModelScope.launch {
            updateStatus.value = OneShotEvent(runCatching {
                // CSAL answers every kind, so the waiting refresh's list is whole. The prepaid cards' and the
                // multi-currency refresh list other kinds (ActualizarProductosAction).
                consolidadosMoneda.value = when {
                    trasOperacion -> esperarProductosExtranjeros()
                    productos == ActualizarProductos.MULTI_MONEDA || productos == ActualizarProductos.TARJETA_PREPAGADA -> actualizarProductosAction(this@BancaMovilActivityViewModel, productos)
                    else -> cargarProductos(ListarProductos.valueOf(productos.name))
                }.getOrThrow()
            })
            actualizandoProductos.value = false
        }
    }

    /** Asks the server for the product's balances and movements of this month, to open its detail. */
    fun verDetalleProducto(producto: Producto, esTDC: Boolean) =
        solicitar(prepagadaModificada, TipoSolicitud.CARGANDO) { pagoProductoSuspendLambda(producto, esTDC) }

    /** Sets the prepaid card's padlock at the server to the status [tarjeta] carries. */
    fun modificarCandado(tarjeta: TarjetaPrepagada) =
        solicitar(estadoModificacion, TipoSolicitud.MODIFICAR_TPP) { modifyPrepaidCard(tarjeta) }

    private fun solicitar(destino: MutableLiveData<OneShotEvent>, tipo: TipoSolicitud, bloque: suspend () -> Any) {
        requestStatus.value = Cargando(true, tipo)
        viewModelScope.launch {
            val resultado = runCatching { bloque() }
            requestStatus.value = Cargando(false, tipo)
            destino.value = OneShotEvent(resultado)
        }
    }

    /** Movements of this month that the product's detail holds. */
    fun movimientosDeProducto(producto: Producto): List<Transaccion> =
        consolidadosMoneda.value.orEmpty().flatMap { it.detallesProductos }.find { it.producto.numero == producto.numero }?.movimientos.orEmpty()

    fun currentYearMonth(): String = formatYearMonth(YearMonth.now(AppUtils.TIMEZONE_OFFSET))

    fun formatYearMonth(mes: YearMonth): String = mes.format(DateTimeFormatter.ofPattern("yyyyMM"))

    /** CSAL: the customer's products with their balances now, local currency first. */
    suspend fun cargarProductos(productos: ListarProductos): Result<List<ConsolidadoMoneda>> = runCatching {
        val respuesta = SamfAuthGateway(app).sendSecureRequest(usuario).enviar().respuestaSAMF
        if (respuesta.estatus == Estatus.ERROR) respuesta.error(app)
        app.reiniciarContadores()
        ProductoXmlParser.parseConsolidados(parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, true).second)
    }

    @Keep
    enum class ActualizarProductos { NACIONAL, EXTRANJERO, CREDICARD, MULTI_MONEDA, TARJETA_PREPAGADA }

    @Keep
    enum class ListarProductos { NACIONAL, EXTRANJERO, CREDICARD }

    /**
     * LBOI: the banks for immediate operations (of charges when [cobro]) into
     * [instrumentosInmediatos], then [alTerminar]; the bank's error goes to the host (cards part).
     */
    fun consultarInstrumentos(cobro: Boolean, host: MainActivity, alTerminar: () -> Unit) {
        host.lifecycleScope.launch {
            host.mostrarProgreso(null)
            val resultado = runCatching { consultarMapaMontos(cobro) }
            host.ocultarProgreso()
            ensureActive()
            resultado.onSuccess { instrumentosInmediatos.value = it; alTerminar() }.onFailure { e ->
                val error = e as? SAMFException ?: SAMFException.fromException(app, e as Exception)
                host.manejarError(error) { DialogHelper.showSamfError(host, "BancaMovilActivityViewModel:error_LBOI", it) }
            }
        }
    }

    /** LPPS: the amounts each prepaid service accepts (services part). */
    val montos = MutableLiveData<Map<PagoServicio.Tipo, List<Monto>>>(emptyMap())

    /** LPPS for [tipo] into [montos] unless they are there, then [alTerminar]; errors go to the host. */
    fun consultarMontos(tipo: PagoServicio.Tipo, host: MainActivity, alTerminar: () -> Unit) {
        if (montos.value?.get(tipo) != null) return alTerminar()
        host.lifecycleScope.launch {
            host.mostrarProgreso(null)
            val resultado = runCatching { consultarMapaBribeRa(this@BancaMovilActivityViewModel, tipo) }
            host.ocultarProgreso()
            ensureActive()
            resultado.onSuccess { montos.value = it; alTerminar() }.onFailure { e ->
                val error = e as? SAMFException ?: SAMFException.fromException(app, e as Exception)
                host.manejarError(error) { DialogHelper.showSamfError(host, "MainActivity:error_montos_pago_servicio", it) }
            }
        }
    }

    /** LSER: the optional services of the currency shown, then [alTerminar]; errors go to the host (services part). */
    fun consultarServicios(host: MainActivity, alTerminar: (List<Servicio>) -> Unit) {
        host.lifecycleScope.launch {
            host.mostrarProgreso(app.getString(R.string.main_progress_consultando_servicios))
            val resultado = runCatching {
                app.reiniciarContadores()
                val respuesta = ExtranjeraRequests(app).listarServicios(usuarioActual(), monedaSeleccionada()).enviar().respuestaSAMF
                if (respuesta.estatus == Estatus.ERROR) respuesta.error(app)
                Servicio.decodeServicios(parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second)
            }
            host.ocultarProgreso()
            ensureActive()
            resultado.onSuccess(alTerminar).onFailure { e ->
                val error = e as? SAMFException ?: SAMFException.fromException(app, e as Exception)
                host.manejarError(error) { DialogHelper.showSamfError(host, "MainActivity:error_consulta_servicios", it) }
            }
        }
    }

    // Beneficiary directory (transfers part).

    /** The beneficiary chosen in the directory, as a OneShotEvent, for the transfer form it fills. */
    val beneficiarioSeleccionado = MutableLiveData<OneShotEvent?>()

    /**
     * LDIR: the directory of third-party transfers in the currency shown, for the directory opened
     * from the menu; then [alTerminar]. The bank's error goes to the host.
     */
    fun consultarBeneficiarios(host: MainActivity, alTerminar: (List<Beneficiario>) -> Unit) {
        host.lifecycleScope.launch {
            host.mostrarProgreso(null)
            val resultado = runCatching { consultarDirectorio(app, usuarioActual(), Transferencia.Tipo.TERCERO_BANESCO.metodo, monedaSeleccionada()) }
            host.ocultarProgreso()
            ensureActive()
            resultado.onSuccess(alTerminar).onFailure { e ->
                val error = e as? SAMFException ?: SAMFException.fromException(app, e as Exception)
                host.manejarError(error) { DialogHelper.showSamfError(host, "BancaMovilActivityViewModel:error_LDIR", it) }
            }
        }
    }

    // Foreign-currency exchange (exchange part): its parameters (MEPR) and the forms' dropdowns.

    val parametrosMonedaExtranjera: ParametrosMonedaExtranjera? get() = parametrosExchange.value as ParametrosMonedaExtranjera?

    /**
     * MEPR: the foreign-currency parameters (methods and their limits, fund descriptions, products
     * allowed) into [parametrosExchange], then [alTerminar]; the bank's error goes to the host.
     */
    fun consultarParametrosExchange(host: MainActivity, alTerminar: (ParametrosMonedaExtranjera) -> Unit = {}) {
        host.lifecycleScope.launch {
            host.mostrarProgreso(null)
            val resultado = runCatching { loadParametrosLambda() }
            host.ocultarProgreso()
            ensureActive()
            resultado.onSuccess { parametrosExchange.value = it; alTerminar(it) }.onFailure { e ->
                val error = e as? SAMFException ?: SAMFException.fromException(app, e as Exception)
                host.manejarError(error) { DialogHelper.showSamfError(host, "BancaMovilActivityViewModel:error_MEPR", it) }
            }
        }
    }

    /** A request of the screen ended: the shell's progress state is cleared. */
    fun actualizarEstadoSolicitud() {
        requestStatus.value = null
    }

    /** Failed quotes of each exchange type, kept across recreation (KEY_EXCHANGE_ERROR_COUNTERS). */
    val exchangeErrorCounters = mutableMapOf<Exchange.Tipo, ContadorErroresExchange>()

    private fun personaUsuario(persona: TipoPersona) = persona == TipoPersona.CUALQUIERA || persona == usuarioActual().identificacion.obtenerTipoPersona()

    /** The fund descriptions of [tipo] the user may pick, of the origin ([principal]) or destination. */
    fun dropdownDescripciones(tipo: Exchange.Tipo, principal: Boolean): CustomMaterialSpinnerDropdown.DatosSpinner<String> {
        val fondos = parametrosMonedaExtranjera?.descripcionesExchange?.get(tipo)
        val lista = (if (principal) fondos?.origen else fondos?.destino).orEmpty().filter { personaUsuario(it.tipoPersona) }.map { it.valor }
        return CustomMaterialSpinnerDropdown.DatosSpinner(lista, app.getString(R.string.exchange_spinner_seleccione)) { it }
    }

    fun tieneMasDeUnaDescripcion(tipo: Exchange.Tipo, principal: Boolean): Boolean = dropdownDescripciones(tipo, principal).listaObjetos.size > 1

    /** The user's accounts in [moneda] whose product the rule [regla] lets the user's person type use. */
    fun dropdownCuentasExtranjeras(moneda: Moneda, regla: ReglaProducto): CustomMaterialSpinnerDropdown.DatosSpinner<CuentaBancaria> =
        dropdownDatos(TipoDropdown.CuentasExtranjeras(moneda, regla))

    private fun dropdownExchange(tipo: TipoDropdown): CustomMaterialSpinnerDropdown.DatosSpinner<*>? {
        val cuentas = consolidadosMoneda.value.orEmpty().flatMap { it.detallesProductos }.map { it.producto }.filterIsInstance<CuentaBancaria>()
        val header = app.getString(R.string.exchange_spinner_seleccione)
        return when (tipo) {
            is TipoDropdown.MetodosExchange -> CustomMaterialSpinnerDropdown.DatosSpinner(
                parametrosMonedaExtranjera?.limitesMetodoCambio?.get(tipo.moneda).orEmpty()
                    .filter { personaUsuario(it.tipoPersona) && it.servicioCambio in tipo.tipoExchange.metodos.values }, header
            ) { app.getString(it.servicioCambio.nombreRes) }
            is TipoDropdown.CuentasNacionalesExchange -> CustomMaterialSpinnerDropdown.DatosSpinner(cuentas.filter {
                !it.isMonedaExtranjera && it.codigoProducto !in parametrosMonedaExtranjera?.productosExchangeNoPermitidos?.get(tipo.tipoExchange).orEmpty()
            }, header) { it.formateadoUsuario() }
            is TipoDropdown.CuentasExtranjeras -> CustomMaterialSpinnerDropdown.DatosSpinner(cuentas.filter { cuenta ->
                cuenta.moneda == tipo.moneda && tipo.reglaProducto.filtrosPorCodigoProducto[cuenta.codigoProducto].orEmpty().any { personaUsuario(it.tipoPersona) }
            }, header) { it.formateadoUsuario() }
            else -> null
        }
    }

    /** The detail of a product asked for by [solicitarProductos] (cards part). */
    val detalleProducto = MutableLiveData<Result<DetallesProducto>?>()

    /**
     * MPRC: the detail of [producto] this month (a card's amounts due), when it needs refreshing
     * or [forzar] asks for it; the refreshed detail goes to [detalleProducto].
     */
    fun solicitarProductos(producto: Producto, forzar: Boolean) {
        val detalle = consolidadosMoneda.value.orEmpty().flatMap { it.detallesProductos }.firstOrNull { it.producto == producto } ?: return
        if (!forzar && !detalle.requiereActualizar) return
        viewModelScope.launch {
            detalleProducto.value = runCatching {
                val periodo = SimpleDateFormat("yyyyMM", Locale.US).format(Date())
                val respuesta = SamfOperationsGateway(app).changeProduct(usuarioActual(), producto, periodo).enviar().respuestaSAMF
                if (respuesta.estatus == Estatus.ERROR) respuesta.error(app)
                app.reiniciarContadores()
                detalle.actualizar(parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second)
            }
        }
    }

    /**
     * The items a form's dropdown offers (cards part): the customer's accounts and cards of the
     * national products, and the fixed lists of identification and card types.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> dropdownDatos(tipo: TipoDropdown): CustomMaterialSpinnerDropdown.DatosSpinner<T> {
        val productos = consolidadosMoneda.value.orEmpty().filter { !it.isMonedaExtranjera }.flatMap { it.detallesProductos }.map { it.producto }
        return when (tipo) {
            // The accounts of the currency shown (in foreign-currency mode, that currency's accounts).
            TipoDropdown.CuentasNacionales -> CustomMaterialSpinnerDropdown.DatosSpinner(consolidadosMoneda.value.orEmpty().getOrNull(consolidatedCurrencyIndex.value ?: 0)
                ?.detallesProductos.orEmpty().map { it.producto }.filterIsInstance<CuentaBancaria>()) { it.formateadoUsuario() }
            TipoDropdown.TarjetasDeCredito -> CustomMaterialSpinnerDropdown.DatosSpinner(productos.filterIsInstance<TarjetaDeCredito>()) { it.formateadoUsuario() }
            TipoDropdown.TiposIdentificaciones -> CustomMaterialSpinnerDropdown.DatosSpinner(Identificacion.Tipo.entries) { it.literal.toString() }
            TipoDropdown.MetodosOperacionesInmediatas -> CustomMaterialSpinnerDropdown.DatosSpinner(InstrumentoInmediato.Metodo.entries) { app.getString(it.idDescripcion) }
            TipoDropdown.TiposTarjetas -> CustomMaterialSpinnerDropdown.DatosSpinner(Tarjeta.Tipo.entries) { app.getString(it.idNombre) }
            TipoDropdown.MetodosOperacionesInmediatas -> CustomMaterialSpinnerDropdown.DatosSpinner(InstrumentoInmediato.Metodo.entries) { app.getString(it.idDescripcion) }
            TipoDropdown.MetodosAprobacionCobro -> CustomMaterialSpinnerDropdown.DatosSpinner(Cobro.MetodoAprobacion.entries) { app.getString(it.idDescripcion) }
            is TipoDropdown.TarjetasPrepagadas -> CustomMaterialSpinnerDropdown.DatosSpinner(consolidadosMoneda.value.orEmpty().flatMap { it.detallesProductos }
                .map { it.producto }.filterIsInstance<TarjetaPrepagada>().filter { it.moneda == tipo.moneda }) { it.formateadoUsuario() }
            is TipoDropdown.BancosOperacionesInmediatas -> CustomMaterialSpinnerDropdown.DatosSpinner(
                (instrumentosInmediatos.value?.get(tipo.isCobroInmediato) as List<Banco.BancoOperacionInmediata>?).orEmpty()
                    .filter { when (tipo.metodoInmediato) { null -> true; InstrumentoInmediato.Metodo.TELEFONO -> it.isActivoTelefono; else -> it.isActivoCuenta } },
                app.getString(R.string.operaciones_inmediatas_spinner_banco_seleccione)
            ) { it.nombre }
            TipoDropdown.MontosDigitelPrepago -> CustomMaterialSpinnerDropdown.DatosSpinner(montos.value?.get(PagoServicio.Tipo.DIGITEL_PREPAGO).orEmpty()) { it.formateadoConMoneda() }
            TipoDropdown.MontosMovilnetPrepago -> CustomMaterialSpinnerDropdown.DatosSpinner(montos.value?.get(PagoServicio.Tipo.MOVILNET).orEmpty()) { it.formateadoConMoneda() }
            TipoDropdown.MontosMovistarPrepago -> CustomMaterialSpinnerDropdown.DatosSpinner(montos.value?.get(PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO).orEmpty()) { it.formateadoConMoneda() }
            is TipoDropdown.TiposServicioMovistar -> CustomMaterialSpinnerDropdown.DatosSpinner(PagoServicio.TipoMovistar.entries.filter { it.isPrepago == tipo.isPrepago }) { app.getString(it.idNombre) }
            else -> dropdownExchange(tipo) ?: throw IllegalArgumentException("Dropdown no disponible: $tipo")
        } as CustomMaterialSpinnerDropdown.DatosSpinner<T>
    }

    @Keep
    enum class ConsultaDetalles { DETALLES_PRODUCTO, PAGAR_TDC }

    @Keep
    enum class TipoSolicitud {
        CARGANDO,
        EXTENDER_SESION,
        ACTUALIZAR_PRODUCTOS,
        CONSULTAR_SERVICIOS,
        MODIFICAR_TPP
    }

    /** Failed attempts of one exchange operation, kept across recreation. */
    @Keep
    data class ContadorErroresExchange(val tipo: Exchange.Tipo, val errores: Int, val maximo: Int = 0) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(tipo.name)
            dest.writeInt(errores)
            dest.writeInt(maximo)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ContadorErroresExchange> = tipo()
        }
    }

    // QR part: a unified QR scanned for a foreign-currency transfer (QRScanCallback2), a
    // OneShotEvent holding its QRUnificado.
    val messageState = MutableLiveData<OneShotEvent>()

    companion object {
        const val KEY_SESION_DATOS = "BancaMovilActivityViewModel:sesion_datos"
        const val KEY_NAVIGATED_BY_NOTIFICATION = "BancaMovilActivityViewModel:navigated_by_notification"
        const val KEY_ONBOARDING_PASSKEY_PENDING = "BancaMovilActivityViewModel:onboarding_passkey_pending"
        const val KEY_SERVER_MESSAGE_SEEN = "BancaMovilActivityViewModel:server_message_seen"
        const val KEY_GUEST_MESSAGE_SEEN = "BancaMovilActivityViewModel:guest_message_seen"
        const val KEY_KEY_EXPIRY_MESSAGE_SEEN = "BancaMovilActivityViewModel:key_expiry_message_seen"
        const val KEY_CREDICARD_QUERIED = "BancaMovilActivityViewModel:credicard_queried"
        const val KEY_CONSOLIDATED_CURRENCY_INDEX = "BancaMovilActivityViewModel:consolidated_currency_index"
        const val KEY_EXCHANGE_ERROR_COUNTERS = "BancaMovilActivityViewModel:exchange_error_counters"
        const val KEY_TRANSFERS_BY_METHOD = "BancaMovilActivityViewModel:transfers_by_method"
        const val KEY_UNREAD_NOTIFICATIONS = "BancaMovilActivityViewModel:unread_notifications"
    }

    /**
     * Sealed, so a when over these kinds can be exhaustive; adding a subtype breaks every such
     * when that has no else.
     */
    sealed class TipoDropdown {
        @Keep
        data class BancosOperacionesInmediatas(
            val isCobroInmediato: Boolean,
            val metodoInmediato: InstrumentoInmediato.Metodo?
        ): TipoDropdown()

        @Keep
        data class CuentasExtranjeras(
            val moneda: Moneda,
            val reglaProducto: ReglaProducto
        ): TipoDropdown()

        /**
         * Parameterless kinds are data objects: one instance each, printed by plain name.
         */
        @Keep
        data object CuentasNacionales: TipoDropdown()

        @Keep
        data class CuentasNacionalesExchange(val tipoExchange: Exchange.Tipo): TipoDropdown()

        @Keep
        data class DescripcionesExchange(
            val tipoExchange: Exchange.Tipo,
            val isOrigen: Boolean
        ): TipoDropdown()

        @Keep
        data class MetodosExchange(
            val moneda: Moneda,
            val tipoExchange: Exchange.Tipo
        ): TipoDropdown()

        @Keep
        data object MetodosAprobacionCobro: TipoDropdown()
        @Keep
        data object MetodosOperacionesInmediatas: TipoDropdown()
        @Keep
        data object MontosDigitelPrepago: TipoDropdown()
        @Keep
        data object MontosMovilnetPrepago: TipoDropdown()
        @Keep
        data object MontosMovistarPrepago: TipoDropdown()
        @Keep
        data object TarjetasDeCredito: TipoDropdown()

		@Keep
		data object TiposTarjetas : TipoDropdown()

		@Keep
		data object TiposIdentificaciones : TipoDropdown()

		@Keep
		data class TiposServicioMovistar(val isPrepago: Boolean) : TipoDropdown()

		@Keep
		data class TarjetasPrepagadas(val moneda: Moneda) : TipoDropdown()
    }

    // Automatic buy-sell (CVA): the names its screens use.

    /** The session's user, as the CVA screens read it. */
    val usuarioActual: Usuario get() = sesion.usuario

    /** Posted when the exchange's failed-attempt counters change (the CVA form disables its Continue on it); no screen of the build posts it. */
    val errorCounterView = MutableLiveData<Map<Exchange.Tipo, ContadorErroresExchange>>()
}
