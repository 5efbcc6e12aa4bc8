package net.gardaro.samfpagomovil.comun.model

import androidx.lifecycle.Observer

/**
 * Observer of a one-shot event: [callback] gets the event's content the first time it is seen.
 * Kind 0 is the only kind the screens use.
 */
class LiveDataObserver(private val kind: Int, private val callback: (Any?) -> Unit) : Observer<OneShotEvent?> {
    override fun onChanged(value: OneShotEvent?) {
        value?.consume()?.let(callback)
    }
}
