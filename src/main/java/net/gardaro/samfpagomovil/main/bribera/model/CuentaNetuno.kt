/*
 * Holds one account's number, identification, description, balance and total debt, and lets it
 * travel in an Android Parcel. writeToParcel writes a string, the nested Identificacion, a string
 * and two Monto values in that order, and CREATOR reads them back in the same order, handing the
 * nested objects to their own CREATORs.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
data class CuentaNetuno(
    val numero: String,
    val identificacion: Identificacion,
    val descripcion: String,
    val saldo: Monto,
    val montoDeudaTotal: Monto,
) : Parcelable {

    companion object {
        private const val TAG_CUENTA = "cuenta"

        @JvmField
        val CREATOR = object : Parcelable.Creator<CuentaNetuno> {
            // Reads the fields in the order writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) = CuentaNetuno(
                parcel.readString()!!,
                Identificacion.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                Monto.CREATOR.createFromParcel(parcel),
                Monto.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<CuentaNetuno>(size)
        }
    }

    /**
     * Joins number and description with a spaced dash, so "0102" and "Ahorro" give "0102 -
     * Ahorro".
     */
    fun formateadoUsuario(): String = "$numero - $descripcion"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcels are read by position, so any change to this order or to the field count must be
        // matched in CREATOR.createFromParcel.
        dest.writeString(numero)
        identificacion.writeToParcel(dest, flags)
        dest.writeString(descripcion)
        saldo.writeToParcel(dest, flags)
        montoDeudaTotal.writeToParcel(dest, flags)
    }
}
