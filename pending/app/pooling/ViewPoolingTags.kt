package app.pooling

import android.view.View
import androidx.core.view.allViews

private val poolingContainerTag: Int = R.id.pooling_container_listener_holder_tag

private val isPoolingContainerTag: Int = R.id.is_pooling_container_tag

/**
 * Notifies the pooling container listeners of this view and of every view below it,
 * last registered listener first.
 *
 * A view that has no listener holder tag yet gets an empty one.
 */
public fun View.clearPoolingTags() {
    allViews.forEach { descendant: View ->
        val poolingContainerListenerHolder = descendant.getTag(poolingContainerTag)
            as PoolingContainerListenerHolder? ?: PoolingContainerListenerHolder().also {
            // Stores the new holder so later lookups on this view find the same one.
            descendant.setTag(poolingContainerTag, it)
        }
        val listeners = poolingContainerListenerHolder.listeners
        // Walks from the last index down, so the most recently registered listener is notified
        // first.
        for (index in listeners.lastIndex downTo 0) {
            listeners[index].onProcessEvent()
        }
    }
}
