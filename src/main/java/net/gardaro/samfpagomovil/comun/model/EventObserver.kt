package net.gardaro.samfpagomovil.comun.model

import androidx.lifecycle.Observer

/** Observes a request's [OneShotEvent] and hands its content, once, to [alRecibir]. */
class EventObserver(private val alRecibir: (Any?) -> Unit) : Observer<OneShotEvent> {
    override fun onChanged(value: OneShotEvent) {
        value.consume()?.let(alRecibir)
    }
}

/** Splits a request's Result: its value goes to [exito], a failure's message to [fallo]. */
@Suppress("UNCHECKED_CAST")
fun <T> fromResult(exito: (T) -> Unit, fallo: (String) -> Unit): (Any?) -> Unit = { resultado ->
    (resultado as Result<*>).onSuccess { exito(it as T) }.onFailure { fallo(it.message.orEmpty()) }
}
