package app.qr

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.resources2.DimenIds
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.Contador
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR

class QrScanViewModel(application: Application) : AndroidViewModel(application) {
    val appCtx: SAMFApplication = getApplication()
    /** true while a scanned code is processed */
    private val _result = MutableLiveData<Boolean?>()
    val result = _result

    /** the scan's outcome: a OneShotEvent holding a Result of OrigenDatosTalneTor */
    private val _error = MutableLiveData<OneShotEvent>()
    val error = _error

    /** the scan's time ran out: a OneShotEvent */
    private val _flash = MutableLiveData<OneShotEvent>()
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
            if (it == Contador.Accion.Finish) _flash.value = OneShotEvent(it)
        }
    )

    var scanning = false

    // The names QRScanFragment reads these members under.
    val qrSuccess get() = result
    val qrError get() = error
    val passkeyResult get() = flash
    val timer get() = scanTimer
    var isActive by ::scanning

    /**
     * Processes the text of a scanned code once: the timer stops, progress shows, and the outcome
     * (the payee's data, or the error) is posted to [error].
     */
    fun procesarEscaneo(tipoEscaneo: TipoEscaneoQR, texto: String) {
        if (isActive) return
        isActive = true
        timer.cancel()
        _result.value = true
        viewModelScope.launch {
            val resultado = try {
                Result.success(processQrScan(tipoEscaneo, texto, this@QrScanViewModel))
            } catch (e: SAMFException) {
                Result.failure(e)
            }
            _error.value = OneShotEvent(resultado)
        }
    }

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
