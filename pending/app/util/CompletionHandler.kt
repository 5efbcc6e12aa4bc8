/*
 * Acts as a one-argument completion callback taking an optional Throwable, with branch picking the
 * work. Branch 0 passes an outcome into a v.i: a cancellation, another failure, or, with no cause,
 * the value read from the deferred in target. Any other branch calls the function in source with
 * the cause, closes the channel behind target, then takes queued elements one at a time and fails
 * each one until none is left.
 */
package app.util

import A5.X_2
import A5.i0_2
import A5.p_2
import A5.y0
import A5.z_2
import C5.c_2
import C5.e_2
import C5.h_2
import C5.j_2
import C5.k_2
import g4.r_2
import i0.B_2
import java.util.concurrent.CancellationException

/**
 * All three properties are Any? and are cast inside invoke, so values that do not fit branch only
 * fail, with a ClassCastException, when the callback runs.
 */
class CompletionHandler(val source: Any?, val branch: Int, val target: Any?) :
    kotlin.jvm.internal.k_2<Any?>(1), p5.l_2<Throwable?, Any?> {
    override fun invoke(p1: Throwable?): Any? {
        when (branch) {
            0 -> {
                val cause = p1
                // d is set on every path, even when b is null or the call on b.q returns false; a,
                // b and c are cleared only when that call returns true.
                val state = source as v.i
                if (cause != null) {
                    if (cause is CancellationException) {
                        state.d = true
                        val b = state.b
                        if (b != null && b.q.cancel(true)) {
                            state.a = null
                            state.b = null
                            state.c = null
                        }
                    } else {
                        state.d = true
                        val b = state.b
                        if (b != null && b.q.k(cause)) {
                            state.a = null
                            state.b = null
                            state.c = null
                        }
                    }
                } else {
                    // With no cause, the deferred's state is read directly: an X_2 throws, a p_2
                    // rethrows its held exception, and anything else is unwrapped by z_2.s.
                    val deferred = target as A5.D_2
                    val jobState = i0_2.p.get(deferred)
                    if (jobState is X_2) {
                        throw IllegalStateException("This job has not completed yet")
                    }
                    if (jobState is p_2) {
                        throw jobState.a
                    }
                    val value = z_2.s(jobState)
                    state.d = true
                    val b = state.b
                    if (b != null && b.q.j(value)) {
                        state.a = null
                        state.b = null
                        state.c = null
                    }
                }
                return Unit
            }

            else -> {
                val throwable = p1
                (source as (Throwable?) -> Unit).invoke(throwable)
                val channel = (target as r_2).r as c_2
                channel.g(throwable, false)

                // Drain the messages left in the closed queue and fail each pending update
                var delivered: Unit?
                val done = Unit
                do {
                    val receiversUpdater = c_2.r
                    val receivers = receiversUpdater.get(channel)
                    val statusUpdater = c_2.q
                    val status = statusUpdater.get(channel)
                    val received: Any? = run receive@{
                        if (channel.s(status, true)) {
                            return@receive h_2(channel.n())
                        }
                        val failure = j_2.a
                        // Cells are tried only while the value in c_2.r is below the low 60 bits
                        // of status; otherwise the block yields j_2.a.
                        if (receivers < (status and 0xfffffffffffffffL)) {
                            val waiter = e_2.k
                            var segment = c_2.v.get(channel) as k_2
                            while (true) {
                                if (channel.s(statusUpdater.get(channel), true)) {
                                    return@receive h_2(channel.n())
                                }
                                // Every pass claims a new index, so a retry after e_2.o or a null
                                // from m moves on to the next index. With a segment size of 32,
                                // index 70 gives id 2 and cell 6.
                                val index = receiversUpdater.getAndIncrement(channel)
                                val segmentSize = e_2.b
                                val id = index / segmentSize
                                val cell = (index % segmentSize).toInt()
                                if (segment.c != id) {
                                    segment = channel.m(id, segment) ?: continue
                                }
                                val updated = channel.A(segment, cell, index, waiter)
                                // After break, the block falls through to j_2.a, the same result
                                // as an empty queue.
                                if (updated === e_2.m) {
                                    ((waiter as Any?) as? y0)?.a(segment, cell)
                                    channel.C(index)
                                    segment.h()
                                    break
                                }
                                if (updated === e_2.o) {
                                    if (index < channel.q()) {
                                        segment.a()
                                    }
                                    continue
                                }
                                if (updated === e_2.n) {
                                    throw IllegalStateException("unexpected")
                                }
                                // Any other result is the element taken from the cell.
                                segment.a()
                                return@receive updated
                            }
                        }
                        failure
                    }
                    var element = received
                    // A C5.i result counts as nothing received and ends the loop.
                    if (element is C5.i) {
                        element = null
                    }
                    delivered = null
                    if (element != null) {
                        val ack = (element as B_2).b
                        val error = throwable
                            ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        ack.N(p_2(error, false))
                        delivered = done
                    }
                } while (delivered != null)
                return done
            }
        }
    }
}
