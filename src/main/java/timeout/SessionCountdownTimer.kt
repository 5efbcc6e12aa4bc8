/*
 * Runs a one-shot countdown for the given duration, ticking each second with no per-tick work. On
 * finishing, it reports its counter type to the callback.
 */
package timeout

import android.os.CountDownTimer
import net.gardaro.samfpagomovil.comun.SAMFApplication
import kotlin.time.Duration

class SessionCountdownTimer(
  val duration: Duration,
  private val counterType: SAMFApplication.ContadorTiempo.TipoContador,
  private val onFinishedCallback: (SAMFApplication.ContadorTiempo.TipoContador) -> Unit
) : CountDownTimer(duration.inWholeMilliseconds, 1000) {
  override fun onTick(millisUntilFinished: Long) {}

  override fun onFinish() {
    onFinishedCallback(counterType)
  }
}
