/*
 * Checks whether an amount is above a configured maximum and logs a warning whenever it is. The
 * type code picks one of four branches, which differ in their log tag and in whether a
 * non-positive maximum switches the check off.
 */
package app.dispatch2

import android.util.Log
import java.math.BigDecimal

// type selects the screen whose maximum check is applied
class MontoMaximoValidator(private val maximo: BigDecimal, private val type: Int) : (BigDecimal) -> Boolean
{
    // A true result means the amount is too large, not that it is valid.
    override fun invoke(arg: BigDecimal): Boolean {
        when (type) {
            // Types 0 and 2 compare with no guard. With maximum 0 and amount 5, this returns true.
            0 ->
            {
                val major: BigDecimal = maximo
                return (arg > major).also {
                    if (it) {
                        Log.w("r", "Numero: $arg mayor al maximo definido: $major")
                    }
                }
            }

            1 ->
            {
                val major: BigDecimal = maximo
                // Here a maximum of zero or less turns the limit off, so with maximum 0 and amount
                // 5 this returns false. The else branch behaves the same way for every type other
                // than 0, 1 and 2.
                return ((major > BigDecimal.ZERO && arg > major).also {
                    if (it) {
                        Log.w("PagoServicioNetunoFragment\$a", "Numero: $arg mayor al maximo definido: $major")
                    }
                })
            }

            2 ->
            {
                val major: BigDecimal = maximo
                return (arg > major).also {
                    if (it) {
                        Log.w("PagoServicioSarenFragment\$a", "Numero: $arg mayor al maximo definido: $major")
                    }
                }
            }

            else ->
            {
                val major: BigDecimal = maximo
                return ((major > BigDecimal.ZERO && arg > major).also {
                    if (it) {
                        Log.w("PagoServicioSimpleTVFragment\$a", "Numero: $arg mayor al maximo definido: $major")
                    }
                })
            }
        }
    }
}
