/*
 * Combines two values by a rule chosen through caseIndex, in the shape of a fold step that takes
 * an accumulator and the next item. Some cases add coroutine context elements or pick and count
 * thread context elements. Others compare two TalneTor records, check an amount against a
 * CuentaNetuno debt, or join strings. Each case casts its arguments to the types it expects, so a
 * mismatched argument throws. The default case adds an element to a context and keeps the
 * continuation interceptor outermost.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import android.util.Log
import app.coroutines.internal.CompletionBox
import app.extensions.compareToMonto
import java.math.BigDecimal
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element as CoroutineContextElement
import kotlin.coroutines.EmptyCoroutineContext
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno

/**
 * Any caseIndex outside 0 to 9 falls through to the default context-merging case.
 */
class ContextFoldFunction(val caseIndex: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? = when (caseIndex) {
        0 -> first as Boolean
        1 -> (first as CoroutineContext).plus(second as CoroutineContextElement)
        2 -> (first as CoroutineContext).plus(second as CoroutineContextElement)
        // Two records match only when destination phone, identification, receiving bank and amount
        // are all equal.
        3 -> (first as TalneTor).run {
            telefonoDestino == (second as TalneTor).telefonoDestino && identificacion == second.identificacion && bancoReceptor == second.bancoReceptor && monto == second.monto
        }
        4 -> (first as BigDecimal).run {
            // A comparison result of zero or more means the amount covers the debt. For example,
            // 100 against a debt of 150 logs a verbose message and returns false.
            compareToMonto((second as CuentaNetuno).montoDeudaTotal).let {
                if (it >= 0) true else {
                    Log.v(
                        "PagoServicioNetunoFragment\$a",
                        "Numero: ${this} menor que ${second.montoDeudaTotal}",
                    )
                    false
                }
            }
        }
        5 -> (first as Int) + 1
        // Elements that are not ThreadContextElement leave the accumulator unchanged. For a thread
        // element, a nonzero Int accumulator n gives n + 1, a non-Int accumulator gives 2, and 0
        // returns the element itself.
        6 -> second.run {
            if (!(this@run is ThreadContextElement<*>)) first else {
                val base = if (first as? Int != null) first as Int else 1
                if (base == 0) this@run else base + 1
            }
        }
        // Keeps the first thread context element seen and ignores later ones.
        7 -> (first as ThreadContextElement<*>?) ?: (second as? ThreadContextElement<*>)
        8 -> first as CompletionBox
        // Joins with ", ", and an empty accumulator takes the item alone: "" then "a" gives "a",
        // then "b" gives "a, b".
        9 -> (first as String).run { if (isEmpty()) second.toString() else "$this, $second" }
        else -> (first as CoroutineContext).run {
            (second as CoroutineContextElement).let { element ->
                val removed = minusKey(element.key)
                // When the element replaced the whole context, the result is just the element.
                if (removed === EmptyCoroutineContext) element
                else {
                    // Keeps the interceptor last in the combined context
                    val interceptor = removed[ContinuationInterceptor]
                    // Without an interceptor the element is simply appended.
                    if (interceptor == null) CombinedContext(removed, element)
                    else {
                        removed.minusKey(ContinuationInterceptor).let {
                            if (it === EmptyCoroutineContext) CombinedContext(element, interceptor)
                            else CombinedContext(
                                CombinedContext(it, element),
                                interceptor,
                            )
                        }
                    }
                }
            }
        }
    }
}
