package net.gardaro.samfpagomovil.comun.model

import androidx.lifecycle.Observer

/** Observes a LiveData of [OneShotEvent]s: each event's content reaches [alRecibir] once. */
class EventObserver<T>(private val alRecibir: (T) -> Unit) : Observer<OneShotEvent?> {
    override fun onChanged(value: OneShotEvent?) {
        @Suppress("UNCHECKED_CAST")
        value?.consume()?.let { alRecibir(it as T) }
    }
}

/** Splits a request's Result: its value goes to [exito], a failure's message to [fallo]. */
@Suppress("UNCHECKED_CAST")
fun <T> fromResult(exito: (T) -> Unit, fallo: (String) -> Unit): (Any?) -> Unit = { resultado ->
    (resultado as Result<*>).onSuccess { exito(it as T) }.onFailure { fallo(it.message.orEmpty()) }
}
