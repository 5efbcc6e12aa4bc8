package net.gardaro.samfpagomovil.comun

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.error.model.SAMFException

/**
 * Runs a request of type [tipo] in the view model's scope: [solicitud] tells it is loading (when
 * [mostrarCargando]) and when it ends; [resultado] gets its value or its error (any failure as a
 * SAMFException), once.
 */
fun <T> AndroidViewModel.ViewModelRequests_launchLoadingByType(
    solicitud: MutableLiveData<Cargando>,
    tipo: Enum<*>,
    resultado: MutableLiveData<EstadoResolucion<T>>,
    mostrarCargando: Boolean = true,
    block: suspend CoroutineScope.() -> T,
): Job = viewModelScope.launch {
    if (mostrarCargando) solicitud.value = Cargando(true, tipo)
    val valor = try {
        Result.success(block())
    } catch (e: SAMFException) {
        Result.failure(e)
    } catch (e: Exception) {
        Result.failure(SAMFException.fromException(getApplication(), e))
    }
    solicitud.value = Cargando(false, tipo)
    resultado.value = EstadoResolucion(valor)
}
