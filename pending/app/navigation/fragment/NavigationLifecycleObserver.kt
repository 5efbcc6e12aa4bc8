/*
 * Implements one lifecycle observer whose behaviour is chosen by kind, with target cast to the
 * type that kind expects: a FragmentNavigator for 0, an EntryHandler for 1, and a LifecycleGate
 * for any other value. Pairing a kind with the wrong target type throws ClassCastException on the
 * first event.
 */
package app.navigation.fragment

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.LifecycleGate
import app.navigation.EntryHandler

class NavigationLifecycleObserver(
    private val kind : Int,
    private val target : Any
) : LifecycleEventObserver
{
    override fun onStateChanged(source : LifecycleOwner, event : Event)
    {
        when (kind)
        {
            // Marca como completa la transición de la última entrada cuyo tag coincide con el Fragment destruido
            0 ->
            {
                target as FragmentNavigator

                if (event == Event.ON_DESTROY)
                {
                    source as Fragment

                    // Only the most recent back-stack entry whose tag equals the destroyed
                    // fragment's tag is completed. If no entry matches, nothing happens.
                    target.state.backStack.value.lastOrNull { entry -> entry.tag == source.tag }?.let { entry ->

                        if (FragmentNavigator.isLoggingEnabled())
                        {
                            Log.v(
                                "FragmentNavigator",
                                "Marking transition complete for entry $entry due to fragment $source lifecycle reaching DESTROYED",
                            )
                        }

                        target.state.markTransitionComplete(entry)
                    }
                }
            }

            1 ->
            {
                target as EntryHandler
                // currentState is updated even when observers is null, so the early return below
                // only skips updating the entries.
                target.currentState = event.targetState

                if (target.observers == null)
                    return

                // Se recorre una copia para no depender de cambios en la lista original
                target.entries.toMutableList().forEach { entry ->

                    entry.transition.stateHolder.currentState = event.targetState
                    // Each entry's transition gets the same target state as the host before
                    // complete() is called.
                    entry.transition.hostState = event.targetState
                    entry.transition.complete()
                }
            }

            else ->
            {
                target as LifecycleGate
                // Only ON_START and ON_STOP change started. ON_RESUME, ON_PAUSE and every other
                // event leave it as it is.
                when (event)
                {
                    Event.ON_START -> target.started = true
                    Event.ON_STOP  -> target.started = false
                    else -> {}
                }
            }
        }
    }
}
