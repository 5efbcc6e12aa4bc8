/*
 * Holds one transaction record, or a month header row, and is Parcelable through
 * kotlinx.parcelize. Only the constructor properties are written to the parcel; the success flag,
 * the header check and the formatted date are excluded and rebuilt from them. headerExpandido is
 * the only mutable property and keeps expansion state.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcelable

import androidx.annotation.Keep

import java.math.BigDecimal

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

@Keep
@Parcelize
data class Transaccion(
    val status: ResultadoOperacion.Status = ResultadoOperacion.Status.FALLIDA,
    val numero: String = "",
    val tipo: String = "",
    val monto: Monto = Monto.ofBolivares(BigDecimal.ZERO),
    val concepto: String = "",
    val telefonoOrigen: String = "",
    val telefonoDestino: String = "",
    val identificacionDestino: Identificacion = Identificacion.NULL,
    val bancoOrigen: String = "",
    val bancoDestino: String = "",
    val fechaDia: String = "",
    val fechaMes: String = "",
    val fechaYear: String = "",
    val hora: String = "",
    val saldoAnterior: Monto = Monto.ofBolivares(BigDecimal.ZERO),
    val saldoFinal: Monto = Monto.ofBolivares(BigDecimal.ZERO),
    var headerExpandido: Boolean = false
) : Parcelable {
    /**
     * Any status other than FALLIDA counts as successful.
     */
    @IgnoredOnParcel
    val exitosa: Boolean
        get() = status != ResultadoOperacion.Status.FALLIDA

    /**
     * Built once at construction as day/month/year joined by slashes, with a space and the hour
     * appended only when hora is not blank.
     */
    @IgnoredOnParcel
    val fechaHoraCompleta = "$fechaDia/$fechaMes/$fechaYear" + if (hora.isNotBlank()) " $hora" else ""

    /**
     * fechaMes must parse as an integer, or toInt throws.
     */
    @IgnoredOnParcel
    val isHeaderMes: Boolean
        get() = fechaMes.toInt() < 0 // Un mes negativo marca la cabecera de un mes

    @Keep
    enum class Tipo {
        EXITOSAS, FALLIDAS, TDC
    }

    companion object {
        private val TAG: String = "Transaccion"
        private const val TAG_TRANSACCIONES_EXITOSAS = "transacciones_pasadas"
        private const val TAG_TRANSACCIONES_FALLIDAS = "transacciones_fallidas"
        private const val TAG_TRANSACCIONES_TDC = "transacciones"
        private const val TAG_TRANSACCION = "transaccion"
        /**
         * Written in the same day/month/year slash order that fechaHoraCompleta uses.
         */
        const val FECHA_DUMMY = "01/01/1970"
    }
}
