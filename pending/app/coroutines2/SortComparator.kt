/*
 * Provides many orderings through one Comparator, where kind selects the branch and each branch
 * casts both arguments to the type it expects. A mismatched kind fails with a ClassCastException.
 * LONG_ORDER is a shared instance for kind 4.
 */
package app.coroutines2

import android.view.View
import app.coroutines.Labeled
import app.coroutines.LayoutParamsInfo
import scroll.ViewHolderInfo
import java.util.Comparator
import java.util.Locale
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix

/**
 * Shared comparator; [kind] selects the ordering.
 */
class SortComparator(private val kind: Int) : Comparator<Any?> {

    companion object {
        /** Compares Long values in ascending order. */
        @JvmField
        val LONG_ORDER = SortComparator(4)
    }

    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // Kinds 0 and 6 both order banks by name, and compareValues puts a null name before any
        // non-null one.
        0 -> compareValues((a as Banco).nombre, (b as Banco).nombre)
        1 -> {
            // Higher elevation first
            val view1 = a as View
            val view2 = b as View
            val elevation1 = S.K_2.g(view1)
            val elevation2 = S.K_2.g(view2)
            if (elevation1 > elevation2) -1 else if (elevation1 < elevation2) 1 else 0
        }
        2 -> {
            val entry1 = a as Map.Entry<*, *>
            val entry2 = b as Map.Entry<*, *>
            (entry1.key as Comparable<Any>).compareTo(entry2.key as Comparable<Any>)
        }
        // The strings are parsed as Ints, so "9" sorts before "10". Text that is not a number
        // throws NumberFormatException.
        3 -> (a as String).toInt().compareTo((b as String).toInt())
        4 -> (a as Long).compareTo(b as Long)
        5 -> {
            a as ViewHolderInfo
            b as ViewHolderInfo
            val recyclerView1 = a.recyclerView
            val recyclerView2 = b.recyclerView
            // Holders with a recyclerView come first, then removed holders. After that, a higher
            // position comes first and ascending order breaks ties. For example, positions 3 and 7
            // give 4, placing the holder at position 7 first.
            if ((recyclerView1 == null) != (recyclerView2 == null)) {
                if (recyclerView1 == null) 1 else -1
            } else if (a.removed != b.removed) {
                if (a.removed) -1 else 1
            } else {
                val position1 = a.position
                val position2 = b.position
                val positionDiff = position2 - position1
                val result = if (positionDiff != 0) {
                    positionDiff
                } else {
                    val order1 = a.order
                    val order2 = b.order
                    val orderDiff = order1 - order2
                    if (orderDiff != 0) {
                        orderDiff
                    } else {
                        0
                    }
                }
                result
            }
        }
        6 -> compareValues((a as Banco).nombre, (b as Banco).nombre)
        // Kinds 7 and 12 swap the arguments, which orders notifications newest fechaHora first.
        7 -> compareValues((b as Notificacion).fechaHora, (a as Notificacion).fechaHora)
        // Orders arrays by their first element, found by subtraction. An empty array throws.
        8 -> (a as IntArray)[0] - (b as IntArray)[0]
        9 -> compareValues((a as Labeled).label, (b as Labeled).label)
        // Shorter byte arrays come first.
        10 -> (a as ByteArray).size - (b as ByteArray).size
        11 -> {
            val top1 = (a as View).top
            val top2 = (b as View).top
            // Views higher on screen (smaller top) come first.
            top1 - top2
        }
        12 -> compareValues((b as Notificacion).fechaHora, (a as Notificacion).fechaHora)
        13 -> {
            a as LayoutParamsInfo
            val position1 = a.position
            val position2 = (b as LayoutParamsInfo).position
            // Orders by position ascending.
            val result = position1 - position2
            result
        }
        else -> compareValues(
            (a as TortaLix).alias.lowercase(Locale.ROOT),
            (b as TortaLix).alias.lowercase(Locale.ROOT),
        )
    }
}
