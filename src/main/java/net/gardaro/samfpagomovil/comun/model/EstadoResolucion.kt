package net.gardaro.samfpagomovil.comun.model

import androidx.lifecycle.Observer
import net.gardaro.samfpagomovil.error.model.SAMFException

/**
 * The outcome of a request ([resultado]: its value, or the SAMFException it failed with), handed
 * once to whoever observes it, so a screen that comes back does not act on it again.
 */
class EstadoResolucion<T>(private val resultado: Result<T>) {
    private var entregado = false

    fun consumir(): Result<T>? = if (entregado) null else resultado.also { entregado = true }

    companion object {
        /** Observer that runs [exito] with a request's value or [error] with its failure, once. */
        fun <T> observador(exito: (T) -> Unit, error: (SAMFException) -> Unit) = Observer<EstadoResolucion<T>?> { estado ->
            estado?.consumir()?.onSuccess(exito)?.onFailure { error(it as SAMFException) }
        }
    }
}
