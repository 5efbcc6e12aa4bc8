/*
 * Bundles small lambdas selected by kind. Kinds 0, 12 and any unlisted kind turn an
 * Identificacion.Tipo into its literal's text, 1 to 3 always yield true, 4 logs a SAMFException, 5
 * tests for null, 6 to 11 test single characters, and 13 keeps a string's digits.
 */
package app.exchange.callbacks

import android.util.Log
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment

class ValueTransformer(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> (p1 as Identificacion.Tipo).literal.toString()
            1 -> true
            2 -> true
            3 -> true
            4 -> {
                val e = p1 as SAMFException
                Log.e(CentroNotificacionesFragment.TAG, e.toString(), e)
                Unit
            }
            5 -> p1 == null
            6 -> (p1 as Char) == '-'
            7 -> (p1 as Char) == '-'
            8 -> {
                val c = p1 as Char
                c == 'T' || c == 't'
            }
            9 -> (p1 as Char) == ':'
            10 -> (p1 as Char) == ':'
            // Only ASCII digits pass here, whereas isDigit in kind 13 also accepts other Unicode
            // digits.
            11 -> (p1 as Char) in '0'..'9'
            12 -> (p1 as Identificacion.Tipo).literal.toString()
            // Keeps only the digits of the match
            13 -> (p1 as String).filter { it.isDigit() }
            else -> (p1 as Identificacion.Tipo).literal.toString()
        }
    }
}
