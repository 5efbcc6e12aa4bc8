package net.gardaro.samfpagomovil.main.exchange.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.exchange.coroutine.ExecuteExchange
import app.exchange.coroutine.LoadCurrenciesSuspend
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import app.exchange.coroutine.autoExchangeRequest
import app.exchange.coroutine.exchangeRequest
import app.exchange.coroutine.listarOrdenesDeCompra
import app.exchange.coroutine.ordenDeCompraRequest
import app.exchange.coroutine.reglaProductoRequest
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.parseDirectorios
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.model.ReglaProducto

/**
 * The exchange screens' requests: each one shows in [solicitud] while it runs, and its Result
 * (or the SAMFException that ended it) reaches its LiveData once, as a OneShotEvent.
 */
class ExchangeViewModel(application: Application) : AndroidViewModel(application) {

    val app = getApplication<SAMFApplication>()

    var busy = false

    /** The request running now (a TipoSolicitud), shown as progress by the screens. */
    val solicitud = MutableLiveData<Cargando?>()

    /** The product rule (CORP) of the screen's currency; the destination accounts follow it. */
    val reglaProducto = MutableLiveData<ReglaProducto?>()
    val reglaState = MutableLiveData<OneShotEvent?>()

    /** What the prepaid top-up screen follows besides the rule: a date change, and whether an amount may be typed. */
    val cambioFecha = MutableLiveData<Any?>()
    val tasaCambio = MutableLiveData<Boolean?>()

    /** The bank's quote: the Exchange with its Oferta. */
    val tasasRequestState = MutableLiveData<OneShotEvent?>()

    /** The executed exchange's ResultadoOperacion. */
    val exchangeState = MutableLiveData<OneShotEvent?>()

    /** Purchase orders with an amount still available (CODC), and the list the screen shows. */
    val ordenesDeCompra = MutableLiveData<List<OrdenDeCompra>?>()
    val ordenesState = MutableLiveData<OneShotEvent?>()

    /** The purchase order withdrawn (DODC). */
    val desistirState = MutableLiveData<OneShotEvent?>()

    private fun launchLoadingByType(tipo: TipoSolicitud, destino: MutableLiveData<OneShotEvent?>, bloque: suspend () -> Any?) =
        viewModelScope.launch {
            busy = true
            solicitud.value = Cargando(true, tipo)
            val resultado = try {
                Result.success(bloque())
            } catch (e: SAMFException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(SAMFException.fromException(app, e))
            }
            busy = false
            solicitud.value = Cargando(false, tipo)
            destino.value = OneShotEvent(resultado)
        }

    /** CORP for the rule [codigos] ("CDIV" buy, "VDIV" sell, "CVA") of the session's user. */
    fun enviarSolicitud(sesion: DatosSesion, moneda: Moneda, codigos: String) =
        consultarReglaProducto(sesion.usuario, moneda, codigos)

    /**
     * This only launches while no rule is held yet, and not while the same query is running.
     */
    fun consultarReglaProducto(usuario: Usuario, moneda: Moneda, correo: String?) {
        if (reglaProducto.value == null) {
            val solicitud = TipoSolicitud.CONSULTAR_REGLA_PRODUCTO
            if (this.solicitud.value != Cargando(true, solicitud))
                launchLoadingByType(solicitud, reglaState) {
                    reglaProductoRequest(this, usuario, moneda, correo.orEmpty())
                }
        }
    }

    /**
     * Every call launches: the quote of [exchange] (CVA: its automatic buy-sell, CCTA).
     */
    fun consultarTasas(usuario: Usuario, exchange: Exchange?) {
        val solicitud = TipoSolicitud.CONSULTAR_TASAS
        launchLoadingByType(solicitud, tasasRequestState) {
            if (exchange!!.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) autoExchangeRequest(this, usuario, exchange)
            else exchangeRequest(this, usuario, exchange)
        }
    }

    /** Executes the quoted [exchange]; its ResultadoOperacion goes to [exchangeState]. */
    fun realizarExchange(usuario: Usuario, exchange: Exchange) =
        launchLoadingByType(TipoSolicitud.REALIZAR_EXCHANGE, exchangeState) { ExecuteExchange(this, exchange, usuario).execute() }

    fun consultarOrdenesDeCompra(usuario: Usuario, moneda: Moneda) =
        launchLoadingByType(TipoSolicitud.CONSULTAR_ORDENES_DE_COMPRA, ordenesState) { listarOrdenesDeCompra(this, usuario, moneda) }

    fun desistirOrdenDeCompra(usuario: Usuario, moneda: Moneda, ordenDeCompra: OrdenDeCompra) =
        launchLoadingByType(TipoSolicitud.DESISTIR_ORDEN_DE_COMPRA, desistirState) { ordenDeCompraRequest(this, usuario, moneda, ordenDeCompra) }

    // The automatic buy-sell's screens (CVA) name these states their own way.

    /** The CVA rule (CORP "CVA"): the same LiveData as [reglaProducto]. */
    val clientesMutable get() = reglaProducto
    val clientesState: LiveData<ReglaProducto?> get() = reglaProducto

    /** The beneficiary picked from the directory; null when the identification is typed. */
    val cargaMutable = MutableLiveData<Beneficiario?>(null)
    val cargaState: LiveData<Beneficiario?> get() = cargaMutable

    /** The quote, as [tasasRequestState]; the directory's answer (LDIR) goes to [ordenesState]. */
    val tasasState get() = tasasRequestState
    val ordenesMutable get() = ordenesState

    /** The request running now, as [solicitud]. */
    val reglaMutable get() = solicitud

    /** A further answer the first CVA screen observes; no request of the build sets it. */
    val extraState = MutableLiveData<OneShotEvent?>()

    /** Runs [bloque] as the request [tipo]; [cargando] is [reglaMutable], the [solicitud] it shows in; its Result goes to [destino]. */
    @Suppress("UNUSED_PARAMETER")
    fun launchLoadingByType(cargando: MutableLiveData<Cargando?>, tipo: TipoSolicitud, destino: MutableLiveData<OneShotEvent?>, bloque: suspend () -> Any?) =
        launchLoadingByType(tipo, destino, bloque)

    /** LDIR: the user's CVA beneficiaries in [moneda]. */
    suspend fun cargarDirectorio(usuario: Usuario, moneda: Moneda) = LoadCurrenciesSuspend(this, usuario, moneda).load()

    /**
     * The answer [respuesta] read by [parser]: its detail, decrypted. [xml] is the one-time code
     * the request was sent with (the answer's detail is read with the token's own key).
     */
    @Suppress("UNUSED_PARAMETER")
    fun <T> collectSamfResponse(respuesta: RespuestaSAMF, xml: String, parser: (String) -> T): T =
        parser(parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second)

    /** The beneficiaries of the directory XML [xml], of the directory [tipo] ("CVTA"). */
    fun parsearDirectorio(xml: String, tipo: String): List<Beneficiario> = parseDirectorios(app.resources, xml, tipo)

    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        CONSULTAR_REGLA_PRODUCTO,
        CONSULTAR_ORDENES_DE_COMPRA,
        DESISTIR_ORDEN_DE_COMPRA,
        CONSULTAR_CLIENTES,
        CONSULTAR_TASAS,
        REALIZAR_EXCHANGE
    }

    companion object {
        private val LOCK = Any()
    }

}
