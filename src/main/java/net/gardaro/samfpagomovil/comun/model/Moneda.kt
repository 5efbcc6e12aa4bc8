package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * A currency, known by its ISO code as the server sends it ("VES", "USD", "EUR"), with the symbol
 * written before an amount. Two monedas with the same code are equal.
 */
@Keep
data class Moneda(val codigoMoneda: String, val simboloMonetario: String) : Parcelable {

    constructor(codigoMoneda: String) : this(
        codigoMoneda,
        when (codigoMoneda) {
            "VES" -> "Bs."
            "USD" -> "$"
            "EUR" -> "€"
            else -> codigoMoneda
        }
    )

    val isExtranjera: Boolean
        get() = this != BOLIVARES

    /** Name of the currency as the screens show it: "Bs." for bolívares, the code otherwise. */
    val formateada: String
        get() = if (isExtranjera) codigoMoneda else simboloMonetario

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(codigoMoneda)
        dest.writeString(simboloMonetario)
    }

    companion object {
        @JvmField
        val BOLIVARES = Moneda("VES")

        @JvmField
        val CREATOR: Parcelable.Creator<Moneda> = object : Parcelable.Creator<Moneda> {
            override fun createFromParcel(parcel: Parcel) = Moneda(parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Moneda>(size)
        }
    }
}
