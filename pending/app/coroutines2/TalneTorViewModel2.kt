/*
 * Holds a loading flag starting at false and an integer result starting at 1, both exposed
 * read-only as LiveData. pagarMovil hands both mutable holders to launchLoading together with a
 * ReciboImageGenerator.
 */
package app.coroutines2

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import app.extensions.launchLoading

class TalneTorViewModel2(application: Application) : AndroidViewModel(application) {

    private val loading = MutableLiveData(false)
    private val result = MutableLiveData(1)

    val loadingState: LiveData<Boolean> = loading
    val resultState: LiveData<Int> = result

    fun pagarMovil(
        movil: ResultadoTalneTor?,
        bancoOrigen: Banco,
        context: Context?,
        frecuente: Boolean
    ) {
        // The ReciboImageGenerator's last argument is always null here, and context is passed on
        // as received, possibly null.
        launchLoading(loading, result, false, ReciboImageGenerator(frecuente, context, movil, bancoOrigen, null))
    }
}
