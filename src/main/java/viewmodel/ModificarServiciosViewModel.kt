package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.ExtranjeraRequests
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.servicios.model.Servicio

/**
 * The optional services of ModificarServiciosFragment: the list shown, and the change of one
 * service at the bank (MSER) with its progress and outcome.
 */
class ModificarServiciosViewModel(application: Application) : AndroidViewModel(application) {
    val servicesLiveData = MutableLiveData<List<Servicio>?>()
    val servicios get() = servicesLiveData

    /** True while a change is being sent. */
    val modificando = MutableLiveData<Boolean?>()

    /** The outcome of the last change: Result of the service as it now stands. */
    val resultado = MutableLiveData<OneShotEvent?>()

    /** MSER: sets [servicio] (enabled or not as it carries) for [moneda]. */
    fun modificar(usuario: Usuario, moneda: Moneda, servicio: Servicio) {
        val app = getApplication<SAMFApplication>()
        modificando.value = true
        viewModelScope.launch {
            val respuesta = runCatching {
                app.reiniciarContadores()
                val respuesta = ExtranjeraRequests(app).pagarServicio(usuario, moneda, servicio).enviar().respuestaSAMF
                if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app)
                servicio
            }.recoverCatching { e -> throw e as? SAMFException ?: SAMFException.fromException(app, e as Exception) }
            modificando.value = false
            resultado.value = OneShotEvent(respuesta)
        }
    }
}
