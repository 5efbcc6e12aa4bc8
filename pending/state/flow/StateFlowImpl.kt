package state.flow

import app.flow.emit.AbstractSharedFlow
import app.flow.emit.ChannelFlowOperator
import app.flow.emit.FusibleFlow
import app.flow.emit.NULL
import kotlin.coroutines.CoroutineContext
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Holds the current value as either a T or the NULL marker, so a stored null is told apart from
 * "nothing emitted yet" in collect.
 */
class StateFlowImpl<T>(
    initialState: Any // T | NULL
) : AbstractSharedFlow<StateFlowSlot>(), MutableStateFlow<T>, Flow<T>, FusibleFlow<T> {

    private val _state = atomic(initialState) // T | NULL

    // odd while an update is being delivered to the collectors
    @JvmField
    var sequence = 0

    @Suppress("UNCHECKED_CAST")
    override var value: T
        get() {
            val state = _state.value
            return if (state === NULL) null as T else state as T
        }
        set(value) { updateState(null, value ?: NULL) }

    /**
     * A non-null expectedState makes this a compare-and-set that returns false only on mismatch.
     * Setting a value equal to the current one returns true without waking any collector.
     */
    fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<StateFlowSlot?>?
        synchronized(this) {
            val oldState = _state.value
            if (expectedState != null && oldState != expectedState) return false // CAS support
            if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true
            _state.value = newState
            curSequence = sequence
            // Sequence values: quiescent 4 becomes 5 here; a concurrent update turns 5 into 7; the
            // loop below then sees 7, makes a second pass and finally stores 8.
            if (curSequence and 1 == 0) { // even sequence means quiescent state flow (no ongoing update)
                curSequence++ // make it odd
                sequence = curSequence
            } else {
                // update is already in process, notify it, and return
                sequence = curSequence + 2 // change sequence to notify, keep it odd
                // The thread already looping below will see the changed sequence and deliver this
                // value, so this caller does not notify anyone itself.
                return true // updated
            }
            curSlots = slots // read current reference to collectors under lock
        }
        /*
           Fire value updates outside of the lock.
           Loop until we're done firing all the changes, so that concurrent updates
           are fired one after another.
         */
        while (true) {
            // Collectors are marked pending outside the lock, so a slow slot cannot block other
            // updaters.
            curSlots?.forEach {
                it?.makePending()
            }
            // check if the value was updated again while we were updating the old one
            synchronized(this) {
                val newSequence = sequence
                // An unchanged sequence means no update arrived during the last pass.
                if (newSequence == curSequence) { // nothing changed, we are done
                    sequence = curSequence + 1 // make sequence even again
                    return true // done, updated
                }
                // reread everything for the next loop under the lock
                curSequence = newSequence
                curSlots = slots
            }
        }
    }

    /**
     * Any other capacity or overflow combination wraps this flow in a ChannelFlowOperator.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // -3: optional channel
        if ((capacity in 0..1 || capacity == Channel.BUFFERED) && onBufferOverflow == BufferOverflow.DROP_OLDEST
            || (capacity == Channel.RENDEZVOUS || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND) {
            // these combinations add nothing to the state flow's own conflation, so the original one is used
            return this
        }

        return ChannelFlowOperator(this, context, capacity, onBufferOverflow)
    }

    override suspend fun emit(value: T) {
        this.value = value
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        val slot = allocateSlot()
        try {
            val collectorJob = currentCoroutineContext()[Job]
            // Null here forces the first pass to emit the current value even if it is the NULL
            // marker.
            var oldState: Any? = null // previously emitted T!! | NULL (null -- nothing emitted yet)
            // The loop is arranged so that it starts delivering current value without waiting first
            while (true) {
                // use the most recent state here
                val newState = _state.value
                // always check for cancellation
                collectorJob?.ensureActive()
                // Conflate value emissions using equality
                if (oldState == null || oldState != newState) {
                    // The NULL marker is turned back into null before it reaches the collector.
                    collector.emit(if (newState === NULL) null as T else newState as T)
                    oldState = newState
                }
                // Note: if awaitPending is cancelled, then it bails out of this loop and calls freeSlot
                if (!slot.takePending()) { // try fast-path without suspending first
                    slot.awaitPending() // only suspend for new values when needed
                }
            }
        } finally {
            // Runs on cancellation too, including from ensureActive or awaitPending.
            freeSlot(slot)
        }
    }

    public override fun createSlot() = StateFlowSlot()
    /**
     * Initial slot array size is 2.
     */
    public override fun createSlotArray(): Array<StateFlowSlot?> = arrayOfNulls(2)
}
