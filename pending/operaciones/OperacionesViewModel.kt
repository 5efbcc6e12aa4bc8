package operaciones

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.time.format.DateTimeFormatter

import net.gardaro.samfpagomovil.comun.SAMFApplication

class OperacionesViewModel(app: Application) : AndroidViewModel(app) {
    companion object {
        /**
         * "uuuu" is the proleptic year, so parsing still works under STRICT resolution, where
         * "yyyy" would also need an era. BASIC_ISO_DATE has no separators (yyyyMMdd).
         */
        val FORMATO_FECHA: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/uuuu")
        val FORMATO_ISO: DateTimeFormatter = DateTimeFormatter.BASIC_ISO_DATE
    }
    val app: SAMFApplication = getApplication()

    /**
     * The *Observable getters return the same MutableLiveData objects, not read-only views.
     */
    val paso = MutableLiveData(0)
    val pasoObservable get() = paso

    val tipo = MutableLiveData(1)
    val tipoObservable get() = tipo

    val texto = MutableLiveData("")
    val textoObservable get() = texto
}
