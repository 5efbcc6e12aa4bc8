package net.gardaro.samfpagomovil.main.bribera.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import app.bribera.ConsultaDeudaServicio
import app.bribera.ServiciosFetcher
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.bribera.model.CompanionCuentaNetuno
import net.welsarel.samfmobile.SAMFToken
import app.bribera.PlanillaFetcher
import app.bribera.ConsultaDeudaSimpleTV
import app.bribera.enviarPagoServicioCoroutine

class BribeRaViewModel(application: Application) : AndroidViewModel(application) {
    val app: SAMFApplication = getApplication()

    var ocupado = false

    /** A service payment was started from the confirm screen (at most one per screen). */
    var pagoEnCurso = false

    val beneficiarioMutable = MutableLiveData<Beneficiario?>()
    /**
     * Same instance as beneficiarioMutable, not a copy, so a write through either name is seen
     * through both; the same holds for each LiveData-named pair below.
     */
    val beneficiario = beneficiarioMutable

    val estadoSolicitud = MutableLiveData<Cargando>()
    val estadoSolicitudLiveData = estadoSolicitud

    val resultadoDirectorio = MutableLiveData<OneShotEvent?>()
    val resultadoDirectorioLiveData = resultadoDirectorio

    val resultadoPagoServicio = MutableLiveData<OneShotEvent?>()
    val resultadoPagoServicioLiveData = resultadoPagoServicio

    val resultadoPagoTarjeta = MutableLiveData<OneShotEvent?>()
    val resultadoPagoTarjetaLiveData = resultadoPagoTarjeta

    val resultadoConsulta = MutableLiveData<OneShotEvent?>()
    val resultadoConsultaLiveData = resultadoConsulta

    val resultadoDeuda = MutableLiveData<OneShotEvent?>()
    val resultadoDeudaLiveData = resultadoDeuda

    val resultadoRegistro = MutableLiveData<OneShotEvent?>()
    val resultadoRegistroLiveData = resultadoRegistro

    val resultadoConsultaDeuda = MutableLiveData<OneShotEvent?>()
    val resultadoConsultaDeudaLiveData = resultadoConsultaDeuda

    val resultadoEstado = MutableLiveData<OneShotEvent?>()
    val resultadoEstadoLiveData = resultadoEstado

    /** A request a screen launches itself (Digitel prepaid detail, Netuno accounts, SAREN form, ...). */
    val resultadoSolicitud = MutableLiveData<OneShotEvent?>()
    val resultadoSolicitudLiveData = resultadoSolicitud

    fun consultarDeuda(usuario: Usuario, numero: String, tipo: PagoServicio.Tipo) {
        // Both loaders pass the same estadoSolicitud and differ only in the TipoSolicitud tag, the
        // result holder and the fetcher.
        launchLoadingByType(
            estadoSolicitud,
            TipoSolicitud.CONSULTA_DEUDA,
            resultadoConsultaDeuda,
            false,
        ) { ConsultaDeudaServicio(this, tipo, usuario, numero) }
    }

    /** LDIR: the user's beneficiaries of [tipo]'s service, to resultadoDirectorio. */
    fun cargarDirectorio(usuario: Usuario, tipo: PagoServicio.Tipo) = launchLoadingByType(
        estadoSolicitud, TipoSolicitud.DIRECTORIO, resultadoDirectorio, false,
    ) { ServiciosFetcher(this, usuario, tipo)() }

    /** CSAR: the SAREN form [numero], to resultadoSolicitud. */
    fun consultarPlanilla(usuario: Usuario, numero: String) = launchLoadingByType(
        estadoSolicitud, TipoSolicitud.CONSULTA_DEUDA, resultadoSolicitud, false,
    ) { PlanillaFetcher(this, usuario, numero)() }

    /** CSTV: the SimpleTV card [numero]'s balance and monthly rent, to resultadoDeuda. */
    fun consultarDeudaSimpleTV(usuario: Usuario, numero: String) = launchLoadingByType(
        estadoSolicitud, TipoSolicitud.CONSULTA_DEUDA, resultadoDeuda, false,
    ) { ConsultaDeudaSimpleTV(this, usuario, numero) }

    /** CNTU: the Netuno accounts of [identificacion] with what each owes, to resultadoSolicitud. */
    fun consultarCuentasNetuno(usuario: Usuario, identificacion: Identificacion) = launchLoadingByType(
        estadoSolicitud, TipoSolicitud.CONSULTA_DEUDA, resultadoSolicitud, false,
    ) {
        app.reiniciarContadores()
        val respuesta = SamfOperationsGateway(app.applicationContext).requestUserPhone(usuario, identificacion).enviar().respuestaSAMF
        if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app)
        val xml = parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second
        // Each <cuenta> of the answer, read by CompanionCuentaNetuno.
        "<xml>$xml</xml>".byteInputStream().use { stream ->
            val parser = android.util.Xml.newPullParser().apply { setInput(stream, null) }
            buildList {
                while (parser.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT)
                    if (parser.eventType == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "cuenta")
                        add(CompanionCuentaNetuno.parseCuenta(parser, identificacion))
            }
        }
    }

    fun setBeneficiario(beneficiario: Beneficiario) {
        beneficiarioMutable.value = beneficiario
    }

    /** Pays [pagoServicio] (ConfirmarPagoServicioFragment); its ResultadoOperacion goes to resultadoPagoServicio. */
    fun pagarServicio(usuario: Usuario, pagoServicio: PagoServicio) = launchLoadingByType(
        estadoSolicitud, TipoSolicitud.PAGO_SERVICIO, resultadoPagoServicio, false,
    ) { enviarPagoServicioCoroutine(this, pagoServicio, usuario) }

    /**
     * Runs [block] as a request of type [tipo]: [estado] shows it while it runs and [resultado]
     * gets its Result once; any failure arrives as a SAMFException.
     */
    fun launchLoadingByType(
        estado: MutableLiveData<Cargando>, tipo: TipoSolicitud, resultado: MutableLiveData<OneShotEvent?>,
        @Suppress("UNUSED_PARAMETER") silencioso: Boolean, block: suspend () -> Any?,
    ) = viewModelScope.launch {
        ocupado = true
        estado.value = Cargando(true, tipo)
        val result = try {
            Result.success(block())
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(app, e))
        }
        estado.value = Cargando(false, tipo)
        ocupado = false
        resultado.value = OneShotEvent(result)
    }

    @Keep
    enum class TipoSolicitud { CARGANDO, DIRECTORIO, CONSULTA_DEUDA, PAGO_SERVICIO }

    companion object {
        /**
         * Lives in the companion, so every instance of this ViewModel shares one lock object.
         */
        val LOCK = Any()
    }
}

/**
 * The beneficiary chosen in the directory (BeneficiariosFragment hands it to the main view model)
 * becomes the beneficiary of the service screen observing it from [owner].
 */
fun BribeRaViewModel.recibirBeneficiario(owner: LifecycleOwner, main: net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel) =
    main.beneficiarioSeleccionado.observe(owner) { evento -> (evento?.consume() as Beneficiario?)?.let(::setBeneficiario) }

/** Hands each request's outcome once: the value to [exito], the SAMFException to [error]. */
fun <T> LiveData<OneShotEvent?>.observarResultado(owner: LifecycleOwner, exito: (T) -> Unit, error: (SAMFException) -> Unit) =
    observe(owner) { evento ->
        @Suppress("UNCHECKED_CAST")
        (evento?.consume() as Result<T>?)?.fold(exito) { error(it as SAMFException) }
    }
