package net.gardaro.samfpagomovil.main.talnetor.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.extensions.parseSamfResponse
import app.coroutines2.consultarEstatusOperacion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTorParser
import net.welsarel.samfmobile.SAMFToken
import talnetor.SamfClient as TalneTorService
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor

/**
 * Clase para representar el estado de interfaz de usuario del [Fragment] cuya responsabilidad
 * es contener los campos que representan información para el manejo de la transferencia
 * de pago móvil.
 */
class TalneTorViewModel(application: Application) : AndroidViewModel(application) {
    @Keep
    enum class TipoSolicitud {
        CONSULTAR_TASAS,
        REALIZAR_PAGO
    }

    val app: SAMFApplication = getApplication()

    /**
     * Resultado que indicará el estado del modelo en la vista.
     */
    val resultadoPagoMutable = MutableLiveData<ParcelableWrapper?>(null)
    val resultadoPago = resultadoPagoMutable

    private val solicitudMutable = MutableLiveData<Cargando>()
    val solicitud = solicitudMutable

    private val tasasMutable = MutableLiveData<OneShotEvent>()
    val tasas = tasasMutable

    private val pagoMutable = MutableLiveData<OneShotEvent>()
    val pago = pagoMutable

    private val autorizacionMutable = MutableLiveData<OneShotEvent>()
    val autorizacion = autorizacionMutable

    private val consultaMutable = MutableLiveData<OneShotEvent>()
    val consulta = consultaMutable

    /** The payment as the operation the passkey check is asked about (SVPK). */
    private val payloadMutable = MutableLiveData<OneShotEvent>()
    val payload = payloadMutable

    var sessionState: OneShotEvent? = null
    var solicitudEnCurso = false

    /** Where the payee's data came from (contact, QR, frequent payment), shown on the form. */
    val origenDatosMutable get() = resultadoPagoMutable
    val origenDatos get() = resultadoPagoMutable
    var montoEscaneado: OneShotEvent? = null

    /**
     * Sends a Cargando with false for the given type on the request stream that all calls share.
     */
    fun postSolicitud(tipo: TipoSolicitud) {
        solicitudMutable.value = Cargando(false, tipo)
    }

    /**
     * This call is tagged REALIZAR_PAGO even though it queries the payment status, and its result
     * goes to consulta rather than pago.
     */
    fun procesarResultadoPago(usuario: Usuario?, pago: ResultadoTalneTor, simulado: Boolean) {
        launchLoadingByType(
            solicitudMutable,
            TipoSolicitud.REALIZAR_PAGO,
            consultaMutable
        ) {
            // Before login (simulado) the order's status is asked for (COESOD), logged in the
            // payment's (CEOD); app/coroutines2/ConsultarEstatusOperacion.kt.
            consultarEstatusOperacion(simulado, usuario!!, pago)
        }
    }

    /**
     * Realiza la lógica necesaria para consultar la tasa de cambio del Pago Móvil.
     *
     * @param usuario Usuario que está realizando el pago.
     * @param talneTor Transferencia del usuario.
     * @param simulado True si la transferencia es simulada, false de lo contrario.
     */
    fun consultarTasas(usuario: Usuario?, talneTor: TalneTor?, simulado: Boolean) {
        launchLoadingByType(
            solicitudMutable,
            TipoSolicitud.CONSULTAR_TASAS,
            tasasMutable
        ) {
            // The quote's amounts are read into the payment's sale, which the foreign confirm screen shows.
            val (respuesta) = TalneTorService(app.applicationContext).confirmarTalneTorVenta(usuario!!, talneTor!!).enviar()
            if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app.applicationContext)
            talneTor.apply { parsearVentaTalneTorMonedaExtranjera(parseSamfResponse(SAMFToken.getSAMFToken(), app.applicationContext, respuesta.detalle, false).second) }
        }
    }

    /**
     * The payment's request as it would go out (PAGMOV, no password yet): the operation whose
     * authorisation the passkey check decides.
     */
    fun solicitarPayloadTalneTor(usuario: Usuario?, talneTor: TalneTor) {
        launchLoadingByType(solicitudMutable, TipoSolicitud.REALIZAR_PAGO, payloadMutable) {
            TalneTorService(app.applicationContext).ejecutarTalneTor(usuario!!, talneTor, Autorizacion.Password("")).payloadSAMF
        }
    }

    /**
     * Realiza la lógica necesaria para realizar el pago y obtener la información.
     *
     * @param usuario Usuario que está realizando el pago.
     * @param talneTor Transferencia del usuario.
     */
    fun realizarPago(usuario: Usuario?, talneTor: TalneTor?) {
        // LOCK lives in the companion object, so every instance shares it, and the check-and-set
        // of solicitudEnCurso is atomic across threads.
        synchronized(LOCK) {
            // solicitudEnCurso is never cleared in this class. Only the first of the three payment
            // calls on an instance launches, and later calls return without effect.
            if (!solicitudEnCurso) {
                solicitudEnCurso = true
                launchLoadingByType(
                    solicitudMutable,
                    TipoSolicitud.REALIZAR_PAGO,
                    pagoMutable
                ) {
                    // talneTor must be non-null, or !! throws NullPointerException inside the
                    // launched block.
                    resultadoPago(ejecutarSolicitudTalneTor(usuario, talneTor!!, false, null), talneTor)
                }
            }
        }
    }

    /**
     * Realiza la lógica necesaria para realizar el pago en forma de reintento si se requiere.
     *
     * @param usuario Usuario que está realizando el pago.
     * @param talneTor Transferencia del usuario.
     */
    fun realizarPagoReintento(usuario: Usuario?, talneTor: TalneTor?) {
        synchronized(LOCK) {
            if (!solicitudEnCurso) {
                solicitudEnCurso = true
                // This is the same request as realizarPago, with enviarClaves false. The only
                // difference is that the result goes to autorizacion instead of pago.
                launchLoadingByType(
                    solicitudMutable,
                    TipoSolicitud.REALIZAR_PAGO,
                    autorizacionMutable
                ) {
                    resultadoPago(ejecutarSolicitudTalneTor(usuario, talneTor!!, false, null), talneTor)
                }
            }
        }
    }

    fun realizarPagoAutorizado(usuario: Usuario?, talneTor: TalneTor?, autorizacion: Autorizacion) {
        synchronized(LOCK) {
            if (!solicitudEnCurso) {
                solicitudEnCurso = true
                launchLoadingByType(
                    solicitudMutable,
                    TipoSolicitud.REALIZAR_PAGO,
                    autorizacionMutable
                ) {
                    resultadoPago(ejecutarSolicitudTalneTor(usuario, talneTor!!, true, autorizacion), talneTor)
                }
            }
        }
    }

    /**
     * The service call depends on two flags. With enviarClaves, a null venta executes the payment
     * and a set venta creates an external one. Without it, a null venta requests the signature and
     * a set venta sends the buy-sell payment. Only the enviarClaves path uses autorizacion.
     */
    private suspend fun ejecutarSolicitudTalneTor(
        usuario: Usuario?,
        talneTor: TalneTor,
        enviarClaves: Boolean,
        autorizacion: Autorizacion?
    ): MetodoSAMF =
        if (enviarClaves)
            if (talneTor.venta == null)
                TalneTorService(app.applicationContext)
                    .ejecutarTalneTor(usuario!!, talneTor, autorizacion!!)
            else
                TalneTorService(app.applicationContext)
                    .crearTalneTorExterno(usuario!!, talneTor, autorizacion!!)
        else
            if (talneTor.venta == null)
                TalneTorService(app.applicationContext)
                    .solicitarFirmaTalneTor(usuario!!, talneTor)
            else
                TalneTorService(app.applicationContext)
                    .ejecutarTalneTorVenta(usuario!!, talneTor)

    /**
     * Sends the request and reads the payment result from the answer: an EXITO answer is a done
     * payment, an ERROR one a failed payment, unless its text starts with "USUA-", which is raised
     * as an error.
     */
    private suspend fun resultadoPago(metodo: MetodoSAMF, talneTor: TalneTor): ResultadoTalneTor {
        val (respuesta) = metodo.enviar()
        app.reiniciarContadores()
        // An ERROR answer that carries no readable detail is raised as it is.
        val texto = runCatching { parseSamfResponse(SAMFToken.getSAMFToken(), app.applicationContext, respuesta.detalle, false).second }
            .getOrElse { if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app.applicationContext) else throw it }
        return when (respuesta.estatus) {
            RespuestaSAMF.Estatus.EXITO -> ResultadoTalneTorParser.parseXmlResult(texto, talneTor, respuesta.mensaje, true)
            RespuestaSAMF.Estatus.ERROR -> {
                if (texto.startsWith("USUA-")) respuesta.error(app.applicationContext)
                ResultadoTalneTorParser.parseXmlResult(texto, talneTor, respuesta.mensaje, false)
            }
        }
    }

    /**
     * Runs a request of type [tipo]: [solicitud] shows it while it runs and [resultado] gets its
     * Result once, as a OneShotEvent; a failure arrives as a SAMFException. The in-progress flag is
     * cleared when the request ends, so the next payment can go out.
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
        solicitudEnCurso = false
        solicitud.value = Cargando(false, tipo)
        resultado.value = OneShotEvent(result)
    }

    // region The names the foreign-currency confirmation (ConfirmarTalneTorMonedaExtranjeraFragment and
    // ConfirmarTalneTorHandler) uses
    /** Whether a payment is on its way. */
    val pagoEnProcesoLD: LiveData<Boolean> = solicitud.map { it.isCargando && it.tipoSolicitud == TipoSolicitud.REALIZAR_PAGO }

    /** The outcome of a payment the customer authorised (PAGMOE from a foreign-currency account). */
    val talneTorLD: LiveData<OneShotEvent> get() = autorizacion
    val pagoConClaveLD: LiveData<OneShotEvent> get() = autorizacion

    /**
     * Third-party accounts created with a change of password (before login). No request of this
     * app creates them, so nothing is posted here.
     */
    val crearCuentasTercerosLD = MutableLiveData<OneShotEvent>()

    fun pagar(usuario: Usuario?, talneTor: TalneTor?, autorizacion: Autorizacion) = realizarPagoAutorizado(usuario, talneTor, autorizacion)

    var procesando: Boolean
        get() = solicitudEnCurso
        set(valor) { solicitudEnCurso = valor }

    fun finalizarSolicitud(tipo: TipoSolicitud) = postSolicitud(tipo)

    fun consultarStatusOperacionDiferida(usuario: Usuario?, resultado: ResultadoTalneTor, externo: Boolean) =
        procesarResultadoPago(usuario, resultado, externo)
    // endregion

    companion object {
        private val LOCK = Any()
    }
}
