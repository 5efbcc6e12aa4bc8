package app.login.support

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import app.resources2.DimenIds
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

// Controla una cuenta regresiva de espera y avisa cuando termina
internal class TimeoutViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Declared before countdown, which reads it during construction.
     */
    private val app = getApplication<SAMFApplication>()

    // Verdadero mientras la cuenta regresiva esta deshabilitada
    private var paused: Boolean = false

    private val mutableEnabled = D_2(false)
    val enabled: D_2<Boolean> = mutableEnabled;

    private val mutableEvent = D_2<OneShotEvent<Boolean>>(0)
    val event: D_2<OneShotEvent<Boolean>> = mutableEvent;

    private val mutableStep = D_2<Int>(1)
    val step: D_2<Int> = mutableStep;

    /**
     * The interval equals the duration, so at most one tick arrives. Only Finish acts.
     */
    private val countdown = CallbackCountDownTimer(
        app.applicationContext.resources.getInteger(DimenIds.timeout_ms).toLong(),
        app.applicationContext.resources.getInteger(DimenIds.timeout_ms).toLong(),
        ViewActionLambda(1, this)
    )

    override fun onCleared() {
        countdown.cancel()
    }

    /**
     * llamadoInterno is true when called from the timer's Finish, and the event passes that on.
     */
    fun notifyFinished(llamadoInterno: Boolean) {
        mutableEnabled.j(false);
        mutableEvent.j(OneShotEvent(llamadoInterno));
        countdown.cancel()
    }

    /**
     * Cancelling first means enabling always starts a full new countdown and disabling leaves none
     * running.
     */
    fun setTimerEnabled(habilitado: Boolean) {
        mutableEnabled.j(habilitado)
        countdown.cancel()
        paused = !habilitado
        if (habilitado) countdown.start()
    }
}
