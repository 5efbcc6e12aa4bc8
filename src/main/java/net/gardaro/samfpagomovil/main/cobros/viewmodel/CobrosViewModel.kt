package net.gardaro.samfpagomovil.main.cobros.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.SamfOperationsGateway
import app.extensions.parseSamfResponse
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.welsarel.samfmobile.SAMFToken

class CobrosViewModel(
    application: Application
) : AndroidViewModel(application) {
    /**
     * Once true, realizarCobro starts no new request on this instance.
     */
    var enProceso = false

    fun realizarCobro(usuario: Usuario, cobro: Cobro) {
        // LOCK lives in the companion, so the check-and-set is serialized across every
        // CobrosViewModel instance, not only this one.
        synchronized(LOCK) {
            if (!enProceso) {
                enProceso = true
                // Request state goes to solicitudMutable and the resulting Cobro to cobroMutable.
                // The fragment observes both.
                launchLoadingByType(
                    requestStatus = solicitudMutable,
                    type = TipoSolicitud.REALIZAR_COBRO,
                    loadingStatus = cobroMutable
                ) {
                    emitRealizarCobro(usuario, cobro)
                }
            }
        }
    }

    val app = getApplication<SAMFApplication>()

    /** The beneficiary picked from the directory (or made from a frequent payment) whose data fill the form. */
    val directorioMutable = MutableLiveData<Beneficiario?>()

    val directorio: LiveData<Beneficiario?>
        get() = directorioMutable
    internal val solicitudMutable = MutableLiveData<Cargando?>()

    val solicitud: LiveData<Cargando?>
        get() = solicitudMutable
    private val errorMutable = MutableLiveData<SAMFException>()

    val error: LiveData<SAMFException>
        get() = errorMutable

    private val codigoAutorizacionMutable = MutableLiveData<Boolean>()

    val codigoAutorizacion: LiveData<Boolean>
        get() = codigoAutorizacionMutable

    private val cobroMutable = MutableLiveData<Result<ResultadoOperacion>?>()

    /** The answer to the charge (DIBM): its receipt, or the bank's error. */
    val cobro: LiveData<Result<ResultadoOperacion>?>
        get() = cobroMutable

    /** COEX: the request of an authorization code to the debtor's bank, and its answer (the charge with its reference). */
    val estadoSolicitud = MutableLiveData<Cargando?>()
    val resultadoSolicitud = MutableLiveData<Result<Cobro>?>()

    /** LDIR: the directory of charges, and its progress. */
    val cargandoDirectorio = MutableLiveData<Cargando?>()
    val listaDirectorio = MutableLiveData<Result<List<Beneficiario>>?>()

    /** CEOD: the final status of the charge, asked for once the bank answered it. */
    val cargandoCobro = MutableLiveData<Cargando?>()
    val resultado = MutableLiveData<Result<ResultadoOperacion?>?>()

    /** DIBM: sends [cobro] and reads the bank's answer. */
    suspend fun emitRealizarCobro(usuario: Usuario, cobro: Cobro): ResultadoOperacion {
        val (respuesta) = SamfOperationsGateway(app).sendCollectionTransfer(usuario, cobro).enviar()
        return RealizarCobroLambda(respuesta, cobro, parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second)
    }

    /**
     * Runs [tarea] with [requestStatus] telling its [type] is under way (unless not [pending]);
     * its value, or the SAMFException it ends in, goes to [loadingStatus].
     */
    fun <T> launchLoadingByType(
        requestStatus: MutableLiveData<Cargando?>,
        type: TipoSolicitud,
        loadingStatus: MutableLiveData<Result<T>?>,
        pending: Boolean = true,
        tarea: suspend () -> T,
    ) = viewModelScope.launch {
        if (pending) requestStatus.value = Cargando(true, type)
        val valor = try {
            Result.success(tarea())
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(app, e))
        }
        if (pending) requestStatus.value = Cargando(false, type)
        loadingStatus.value = valor
    }

    private val cargaMutable = MutableLiveData<Boolean>()

    val carga: LiveData<Boolean>
        get() = cargaMutable

    companion object {
        @JvmStatic
        val LOCK = Any()
    }

    /**
     * Keeps the enum constants from being renamed or removed by code shrinking.
     */
    @Keep
    enum class TipoSolicitud {
        CARGAR_DIRECTORIO,
        SOLICITAR_CODIGO_AUTORIZACION,
        REALIZAR_COBRO
    }
}
