package net.gardaro.samfpagomovil.main.cobros.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import extensions.launchLoadingByType
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Cuenta
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.cobros.model.Cobro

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

    private val directorioMutable = MutableLiveData<List<Cuenta>>()

    val directorio: LiveData<List<Cuenta>>
        get() = directorioMutable
    internal val solicitudMutable = MutableLiveData<Cargando<TipoSolicitud>>()

    val solicitud: LiveData<Cargando<TipoSolicitud>>
        get() = solicitudMutable
    private val errorMutable = MutableLiveData<SAMFException>()

    val error: LiveData<SAMFException>
        get() = errorMutable

    private val codigoAutorizacionMutable = MutableLiveData<Boolean>()

    val codigoAutorizacion: LiveData<Boolean>
        get() = codigoAutorizacionMutable

    private val cobroMutable = MutableLiveData<Cobro>()

    val cobro: LiveData<Cobro>
        get() = cobroMutable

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
