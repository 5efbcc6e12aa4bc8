/*
 * Runs transfer requests in viewModelScope and publishes each outcome once, as a OneShotEvent
 * holding a Result on that request's own LiveData. solicitud shows which kind of request is
 * loading. Every request goes through launchLoadingByType: it marks the request as loading, runs
 * the block, turns any exception into a SAMFException, clears loading and only then publishes. The
 * companion's ejecutarTransferencia picks the request by transfer type and currency. That request
 * is either sent and parsed, only turned into a payload, or followed later by a status query.
 */
package net.gardaro.samfpagomovil.main.transferencias.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.extensions.parseSamfResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.welsarel.samfmobile.SAMFToken
import app.data.ExtranjeraRequests
import app.data.SamfOperationsGateway
import app.transfers.consultarDirectorio
import app.transfers.enviarTransferencia
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.MetodoSAMF
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import java.util.UUID

class TransferenciasViewModel(application: Application) : AndroidViewModel(application) {

    internal val app = getApplication<SAMFApplication>()

    /**
     * Set to true when iniciarRealizarTransferencia starts; invokeOnCompletion resets it on
     * success, failure or cancellation.
     */
    var cargando = false

    private val mutableBeneficiario = MutableLiveData<Beneficiario?>()
    val beneficiario: LiveData<Beneficiario?> = mutableBeneficiario

    private val mutableCargandoBeneficiario = MutableLiveData<Boolean>()
    val cargandoBeneficiario: LiveData<Boolean> = mutableCargandoBeneficiario

    /**
     * Internal so ProcesarRespuestaTransferencia can post the not-loading state when the server
     * reports an error.
     */
    internal val mutableSolicitud = MutableLiveData<Cargando>()
    val solicitud: LiveData<Cargando> = mutableSolicitud

    /** A unified QR read for a foreign-currency payment (TransferenciaFragmentCallback). */
    internal val mutableQrUnificado = MutableLiveData<QRUnificado?>()
    val qrUnificado: LiveData<QRUnificado?> = mutableQrUnificado

    private val mutableDirectorio = MutableLiveData<OneShotEvent?>()
    val directorio: LiveData<OneShotEvent?> = mutableDirectorio

    private val mutableNombreBeneficiario = MutableLiveData<OneShotEvent?>()
    val nombreBeneficiario: LiveData<OneShotEvent?> = mutableNombreBeneficiario

    private val mutableResultado = MutableLiveData<OneShotEvent?>()
    val resultado: LiveData<OneShotEvent?> = mutableResultado

    private val mutableOperacion = MutableLiveData<OneShotEvent?>()
    val operacion: LiveData<OneShotEvent?> = mutableOperacion

    private val mutableTransferencia = MutableLiveData<OneShotEvent?>()
    val transferenciaActual: LiveData<OneShotEvent?> = mutableTransferencia

    fun setSolicitud(solicitud: TipoSolicitud?) {
        // Always posts a not-loading state; a null type falls back to NOMBRE_BENEFICIARIO.
        mutableSolicitud.value = Cargando(false, solicitud ?: TipoSolicitud.NOMBRE_BENEFICIARIO)
    }

    fun setBeneficiario(beneficiario: Beneficiario?) {
        // Observers of cargandoBeneficiario receive null here rather than false.
        mutableCargandoBeneficiario.value = null
        mutableBeneficiario.value = beneficiario
    }


    /**
     * The usuario!! runs inside the block, so a null user becomes a failed Result on directorio
     * instead of a crash.
     */
    fun cargarDirectorio(usuario: Usuario?, tipo: Transferencia.Tipo, moneda: Moneda) = launchLoadingByType(
        TipoSolicitud.CARGAR_DIRECTORIO,
        mutableDirectorio,
    ) { consultarDirectorio(app, usuario!!, tipo.metodo, moneda) }

    /**
     * Passes the view model itself to enviarTransferencia; a null transfer fails inside the block
     * and arrives as a failed Result.
     */
    fun cargarNombreBeneficiario(usuario: Usuario, transferencia: Transferencia?) {
        launchLoadingByType(
            TipoSolicitud.NOMBRE_BENEFICIARIO,
            mutableNombreBeneficiario,
        ) { enviarTransferencia(this, transferencia!!, usuario) }
    }

    /**
     * Runs [block] as a request of type [tipo]: [solicitud] shows it while it runs and [resultado]
     * gets its Result once, as a OneShotEvent; any failure arrives as a SAMFException.
     */
    private fun launchLoadingByType(tipo: TipoSolicitud, resultado: MutableLiveData<OneShotEvent?>, block: suspend () -> Any?) =
        viewModelScope.launch {
            mutableSolicitud.value = Cargando(true, tipo)
            // A SAMFException passes through unchanged; any other exception is wrapped with the
            // application context.
            val result = try {
                Result.success(block())
            } catch (e: SAMFException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(SAMFException.fromException(app, e))
            }
            // Loading is cleared before the result is posted, so an observer of the result already
            // sees the request as finished.
            mutableSolicitud.value = Cargando(false, tipo)
            resultado.value = OneShotEvent(result)
        }

    /** Sends [transferencia]; its ResultadoOperacion (or the error) goes to [resultado]. */
    fun iniciarRealizarTransferencia(usuario: Usuario, transferencia: Transferencia, pagoIntercambioActivo: Boolean, uuid: UUID?) {
        cargando = true
        launchLoadingByType(TipoSolicitud.REALIZAR_TRANSFERENCIA, mutableResultado) {
            // A null MetodoSAMF, or the exception thrown for the two non-immediate OTRO_BANCO
            // types, ends up as a failed Result on resultado.
            val (respuesta, _) = ejecutarTransferencia(this, usuario, transferencia, pagoIntercambioActivo, uuid)!!.enviar()
            // The second element of the parsed response is the xml that
            // ProcesarRespuestaTransferencia reads.
            val xml = parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second
            ProcesarRespuestaTransferencia(this, respuesta, transferencia)(xml)
        }.invokeOnCompletion { cargando = false }
    }

    /**
     * An immediate transfer: its request as it would go out, unsigned (its payload, to [operacion]),
     * the operation whose authorisation the passkey check (SVPK) decides before it is sent.
     */
    fun realizarTransferencia(usuario: Usuario, transferencia: Transferencia, pagoIntercambioActivo: Boolean) =
        launchLoadingByType(TipoSolicitud.REALIZAR_TRANSFERENCIA, mutableOperacion) {
            // Passes no tag, and the request is only built here, not sent: the value published is
            // its payloadSAMF.
            ejecutarTransferencia(this, usuario, transferencia, pagoIntercambioActivo, null)!!.payloadSAMF
        }

    /**
     * The final status of an immediate transfer (CEOD), asked a few seconds after it was sent; one
     * still in process then counts as failed. The result goes to [transferenciaActual].
     */
    fun consultarStatusOperacionDiferida(usuario: Usuario, resultado: ResultadoOperacion) =
        launchLoadingByType(TipoSolicitud.REALIZAR_TRANSFERENCIA, mutableTransferencia) {
            // Waits five seconds before querying; cancelling viewModelScope during the wait
            // cancels the query.
            delay(5000)
            val (respuesta, _) = SamfOperationsGateway(app).requestOperationResult(usuario, resultado).enviar()
            if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app)
            app.reiniciarContadores()
            val xml = parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second
            // Captures a single word character between Estatus tags; for example,
            // "<Estatus>A</Estatus>" gives "A". A missing tag or a longer value gives null and so
            // counts as FALLIDA.
            val estatus = Regex("<Estatus>(\\w)</Estatus>").find(xml)?.groupValues?.get(1)
            // copy keeps every other field of the earlier result and replaces only its status.
            resultado.copy(status = if (estatus == ResultadoOperacion.CODIGO_STATUS_EXITOSA) ResultadoOperacion.Status.EXITOSA else ResultadoOperacion.Status.FALLIDA)
        }

    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        NOMBRE_BENEFICIARIO,
        REALIZAR_TRANSFERENCIA
    }

    companion object {
        private val LOCK = Any()

        /**
         * Each branch builds a request with a new gateway on the application context. For
         * foreign-currency third-party transfers, a unified QR takes precedence; without one,
         * pagoIntercambioActivo chooses between the two alternatives. The tag is only passed on
         * for immediate types.
         */
        suspend fun ejecutarTransferencia(
            model: TransferenciasViewModel,
            usuario: Usuario,
            transferencia: Transferencia,
            pagoIntercambioActivo: Boolean,
            tag: UUID?,
        ): MetodoSAMF? {
            val context = model.app.applicationContext
            return when (transferencia.tipoTransferencia) {
                // Called inside launchLoadingByType, this exception becomes a failed Result
                // wrapped as a SAMFException.
                Transferencia.Tipo.TERCERO_OTRO_BANCO, Transferencia.Tipo.TITULAR_OTRO_BANCO -> throw UnsupportedOperationException("Esta operación está en desuso.")
                Transferencia.Tipo.TITULAR_BANESCO -> SamfOperationsGateway(context).transferBanesco(usuario, transferencia)
                Transferencia.Tipo.TERCERO_BANESCO -> when (transferencia.isMonedaExtranjera) {
                    false -> SamfOperationsGateway(context).transferThirdBanesco(usuario, transferencia)
                    true -> {
                        val qrUnificado = transferencia.qrUnificado
                        if (qrUnificado != null) {
                            ExtranjeraRequests(context).transferirQR(usuario, transferencia, qrUnificado)
                        } else when (pagoIntercambioActivo) {
                            true -> ExtranjeraRequests(context).transferirTerceroBanesco(usuario, transferencia)
                            false -> ExtranjeraRequests(context).transferirTerceroAlterno(usuario, transferencia)
                        }
                    }
                }
                Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO, Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> SamfOperationsGateway(context).transferImmediate(usuario, transferencia, tag)
            }
        }
    }
}
