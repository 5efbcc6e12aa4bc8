package net.gardaro.samfpagomovil.comun.model

import androidx.lifecycle.Observer

/** Observes a LiveData of [OneShotEvent]s: each event's content reaches [alRecibir] once. */
class EventObserver<T>(private val alRecibir: (T) -> Unit) : Observer<OneShotEvent?> {
    override fun onChanged(value: OneShotEvent?) {
        @Suppress("UNCHECKED_CAST")
        value?.consume()?.let { alRecibir(it as T) }
    }
}
