package app.login.support

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.SamfAuthGateway
import app.extensions.parseSamfResponse
import app.resources2.DimenIds
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.model.Contador
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

// Controla una cuenta regresiva de espera y avisa cuando termina
class TimeoutViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Declared before countdown, which reads it during construction.
     */
    private val app = getApplication<SAMFApplication>()

    // Verdadero mientras la cuenta regresiva esta deshabilitada
    var paused: Boolean = false

    private val mutableEnabled = MutableLiveData(false)
    val enabled: MutableLiveData<Boolean> = mutableEnabled;

    private val mutableEvent = MutableLiveData<OneShotEvent>()
    val event: MutableLiveData<OneShotEvent> = mutableEvent;

    private val mutableStep = MutableLiveData<Int>()
    val step: MutableLiveData<Int> = mutableStep;

    /**
     * The interval equals the duration, so at most one tick arrives. Only Finish acts.
     */
    private val countdown = CallbackCountDownTimer(
        app.applicationContext.resources.getInteger(DimenIds.timeout_ms).toLong(),
        app.applicationContext.resources.getInteger(DimenIds.timeout_ms).toLong(),
        // ViewActionLambda kind 1: ticks are ignored, the end is a timeout.
        { accion -> if (accion is Contador.Accion.Finish) notifyFinished(true); Unit }
    )

    override fun onCleared() {
        countdown.cancel()
    }

    /**
     * llamadoInterno is true when called from the timer's Finish, and the event passes that on.
     */
    fun notifyFinished(llamadoInterno: Boolean) {
        mutableEnabled.postValue(false);
        mutableEvent.postValue(OneShotEvent(llamadoInterno));
        countdown.cancel()
    }

    /**
     * Cancelling first means enabling always starts a full new countdown and disabling leaves none
     * running.
     */
    fun setTimerEnabled(habilitado: Boolean) {
        mutableEnabled.value = habilitado
        countdown.cancel()
        paused = !habilitado
        if (habilitado) countdown.start()
    }

    /** Whether the page ended with an error or the timeout (the last event's flag). */
    val hasError: Boolean get() = mutableEvent.value?.content == true

    /** The payments suite's ticket (TSDP) for the stored user, or the bank's error, once. */
    val resultado = MutableLiveData<OneShotEvent>()

    /** Asks the bank for the payments suite's ticket; the page waits on the countdown meanwhile. */
    fun cargarSuite() = viewModelScope.launch {
        setTimerEnabled(true)
        val ticket = try {
            val (respuesta) = SamfAuthGateway(app).solicitarSuiteDePagos(Usuario.loadUsuario(app)).enviar()
            if (respuesta.estatus == RespuestaSAMF.Estatus.ERROR) respuesta.error(app)
            Result.success(parseSamfResponse(SAMFToken.getSAMFToken(), app, respuesta.detalle, false).second)
        } catch (e: SAMFException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(SAMFException.fromException(app, e))
        }
        resultado.value = OneShotEvent(ticket)
    }
}
