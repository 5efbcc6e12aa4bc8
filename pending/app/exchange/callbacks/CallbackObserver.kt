/*
 * Turns a one-argument function into a LiveData Observer that passes each new value straight to
 * that function, whatever kind is. It also acts as a FunctionAdapter, so equality and hashing
 * follow the wrapped function.
 */
package app.exchange.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class CallbackObserver(private val function: (Any?) -> Any?, private val kind: Int) : Observer<Any?>, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = when(kind){
            else->function
        }

    /**
     * Called when the data is changed.
     *
     * @param t  The new data
     */
    override fun onChanged(t: Any?) {
        when(kind){
            else->function(t)
        }

    }

    /**
     * Equals any Observer that is also a FunctionAdapter whose delegate equals this function,
     * whatever its kind. Two adapters around the same function therefore match, for example when
     * an observer is removed.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>
                && other is FunctionAdapter
                && function == other.functionDelegate)
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
