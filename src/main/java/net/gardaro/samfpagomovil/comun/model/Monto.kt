/*
 * Pairs a BigDecimal amount with its Moneda for serialization, parceling and display. Equality
 * compares amounts numerically, so 1.0 and 1.00 in the same currency are equal. The parcel holds
 * the amount as a Serializable followed by the Moneda's own fields, and CREATOR reads them back in
 * that order.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.extensions.formatAmount
import app.extensions.formatAmountPlain
import java.math.BigDecimal
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Monto(
    @Serializable(BigDecimalAsStringSerializer::class)
    val valor: BigDecimal,
    @Serializable(with = MonedaCodigoSerializer::class)
    val moneda: Moneda,
) : Parcelable {
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeSerializable(valor)
        moneda.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Monto

        if (valor.compareTo(other.valor) != 0) return false
        if (moneda != other.moneda) return false

        return true
    }

    /**
     * Compares only the amount and ignores the currency, so an amount of 5.0 is greater than
     * BigDecimal 4.
     */
    operator fun compareTo(other: BigDecimal) = valor.compareTo(other)

    @Suppress("unused")
    fun formateadoConMoneda() = "${moneda.simboloMonetario} ${valor.formatAmount(false)}"

    override fun hashCode(): Int {
        // Hashes the formatted text instead of valor.hashCode(), which differs between 1.0 and
        // 1.00 even though equals treats them as the same.
        var result = valor.formatAmountPlain(true).hashCode()
        result = 31 * result + moneda.hashCode()
        return result
    }

    fun montoCompleto() = valor.formatAmountPlain(false)

    companion object {
        @JvmStatic
        fun ofBolivares(valor: BigDecimal) = MontoFactory.ofBolivares(valor)

        @JvmField
        val CREATOR: Parcelable.Creator<Monto> = object : Parcelable.Creator<Monto> {
            override fun createFromParcel(parcel: Parcel) = Monto(
                parcel.readSerializable() as BigDecimal,
                Moneda.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<Monto?>(size)
        }
    }
}
