/*
 * Keeps c_2's emit as a Function3 taking receiver, value and continuation.
 */
package app.flow.emit

import D5.c_2
import kotlin.coroutines.Continuation

@Suppress("UNCHECKED_CAST")
internal val EMIT_FUNCTION =
    c_2<Any?>::emit as Function3<c_2<Any?>, Any?, Continuation<Unit>, Any?>
