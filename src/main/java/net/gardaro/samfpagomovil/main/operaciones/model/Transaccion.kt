/*
 * Describes one movement as parcelable data. Its defaults are FALLIDA, ENTRANTE, a zero amount in
 * bolivares and empty strings. The id keeps only the digits of numero, so "12-345" gives 12345.
 * The id getter throws NumberFormatException when numero has no digits, as with the empty default.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcelable
import androidx.annotation.Keep
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
@Parcelize
data class Transaccion(

        val status: ResultadoOperacion.Status = ResultadoOperacion.Status.FALLIDA,

        val numero: String = "",

        val signo: Signo = Signo.ENTRANTE,

        val monto: Monto = Monto.ofBolivares(BigDecimal.ZERO),

        val conceptoUsuario: String = "",

        val descripcionBanco: String = "",

        val fechaHora: String = ""

) : Parcelable, Identificable {

    companion object {

        private const val TAG = "Transaccion"

        /**
         * The adapter shows an empty date instead of fechaHora when fechaHora equals this value.
         */
        const val FECHA_DUMMY = "01/01/1970"
        private const val TAG_TRANSACCIONES_EXITOSAS = "transacciones_pasadas"
        private const val TAG_TRANSACCIONES_FALLIDAS = "transacciones_fallidas"
        private const val TAG_TRANSACCIONES_TDC = "transacciones"
        private const val TAG_TRANSACCION = "transaccion"

    }

    @Keep
    enum class Signo(val literal: Char) {
        ENTRANTE('+'),
        SALIENTE('-')
    }

    @Keep
    enum class Tipo {
        EXITOSAS,
        FALLIDAS,
        TDC
    }


    // El id se forma solo con los dígitos del número de la transacción
    override val id: Long
        get() = numero.filter(Char::isDigit)
            .toLong()

}
