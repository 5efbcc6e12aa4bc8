package app.qr

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import app.resources2.DimenIds
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer

class QrScanViewModel(application: Application) : AndroidViewModel(application) {
    val appCtx: SAMFApplication = getApplication()
    private val _result = D_2(0)
    val result = _result

    private val _error = D_2(1)
    val error = _error

    private val _flash = D_2(0)
    val flash = _flash

    /**
     * The duration and the interval both come from the same resource. When the timer finishes, its
     * callback resets scanning.
     */
    val scanTimer = CallbackCountDownTimer(
        appCtx.applicationContext.resources.getInteger(DimenIds.duracion_escaneo_qr_ms).toLong(),
        appCtx.applicationContext.resources.getInteger(DimenIds.duracion_escaneo_qr_ms).toLong(),
        {
            scanning = false
        }
    )

    var scanning = false

    companion object {
        const val STABLE_VERSION = 0
    }

    /**
     * Stops the timer when the ViewModel is cleared, and resets scanning.
     */
    override fun onCleared() {
        scanTimer.cancel()
        scanning = false
    }
}
