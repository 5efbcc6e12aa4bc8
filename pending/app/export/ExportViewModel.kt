package app.export

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import net.gardaro.samfpagomovil.comun.SAMFApplication

class ExportViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Fails with ClassCastException if the application is not a SAMFApplication.
     */
    val app: SAMFApplication = getApplication()

    private val _status = D_2(0)
    /**
     * Same object as the private field, not a read-only view.
     */
    val status = _status

    private val _error = D_2(1)
    val error = _error

    private val _message = D_2(1)
    val message = _message
}
