/*
 * Builds sequences backed by SequenceSource or a one-pass iterator wrapper, and collects a
 * sequence into a list.
 */
package app.sequence

import app.collections.ActivationStep
import app.dispatch2.SwitchAction
import app.exchange.callbacks.ValueTransformer
import app.lists.ListHelper
import app.wrappers.IteratorSequence

internal fun <T> Iterator<T>.asSequence(): Sequence<T> = OnceSequence(IteratorSequence(2, this))

internal fun <T : Any> generateSequence(sequence: MappedSequence): SequenceSource<T> {
    return SequenceSource<T>(sequence, ValueTransformer(5), 0)
}

internal fun <T : Any> generateSequenceWithSeed(
    nextFunction: (T) -> T?,
    seed: T?
): Sequence<T> {
    // A null seed gives the empty sequence, so the next function is never called.
    return if (seed == null) EmptySequence as Sequence<T>
    else SequenceSource<T>(SwitchAction(27, seed), nextFunction, 1)
}

internal fun <T> Sequence<T>.toList(): List<T> {
    val iterator = iterator()
    // The first element is read before a list is chosen, so empty and one-element results need no
    // ArrayList.
    if (!iterator.hasNext()) return ActivationStep
    val first = iterator.next()
    if (!iterator.hasNext()) return ListHelper.listOf(first)
    val list = ArrayList<T>()
    list.add(first)
    while (iterator.hasNext()) {
        list.add(iterator.next())
    }
    return list
}
