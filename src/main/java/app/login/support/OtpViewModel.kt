/*
 * Produces a one-time code from the SAMF token and keeps it fresh. startOtp publishes a code and
 * starts the countdown, each tick publishes the milliseconds left through timeout, and the finish
 * calls startOtp again, so the cycle repeats until onCleared cancels it. Nothing runs until
 * startOtp is first called.
 */
package app.login.support

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.resources2.DimenIds
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.Contador

// Genera el OTP y lo renueva cuando vence su temporizador
internal class OtpViewModel(application: Application) : AndroidViewModel(application) {

    private val app: SAMFApplication = getApplication<SAMFApplication>()

    private val mutableOtp = MutableLiveData<String>()
    val otp: MutableLiveData<String> = mutableOtp;

    val mutableTimeout = MutableLiveData<Long>()
    val timeout: MutableLiveData<Long> = mutableTimeout

    /**
     * Both the duration and the tick interval come from integer resources, in milliseconds.
     */
    val otpTimer = CallbackCountDownTimer(
        app.applicationContext.resources.getInteger(DimenIds.duracion_otp_ms).toLong(),
        app.applicationContext.resources.getInteger(DimenIds.intervalo_otp_ms).toLong(),
        // Actualiza el tiempo restante del OTP y lo regenera al terminar
        { valor ->
            when (val accion = valor as Contador.Accion) {
                is Contador.Accion.Tick -> mutableTimeout.value = accion.msRestantes
                Contador.Accion.Finish -> startOtp()
            }
        }
    )

    override fun onCleared() {
        otpTimer.cancel()
    }

    fun startOtp() {
        // Publica el OTP nuevo separado en dos grupos y reinicia el temporizador
        val pinComprobador = SAMFToken.getSAMFToken()
        // Earlier OTP values are cleared before a new one is generated; a null code throws at the
        // non-null assertion.
        pinComprobador.limpiarValoresOTP(app.applicationContext)
        val otpNuevo = pinComprobador.generarOTP(app.applicationContext)!!
        // Splits after the fourth character, so 12345678 shows as 1234 5678; a code shorter than
        // four characters throws.
        mutableOtp.value = "${otpNuevo.substring(0, 4)} ${otpNuevo.substring(4)}"
        otpTimer.start()
    }
}
