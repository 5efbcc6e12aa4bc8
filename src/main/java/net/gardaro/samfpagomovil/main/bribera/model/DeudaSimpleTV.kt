/*
 * Holds a card's balance, available days and monthly rent, and carries them through a Parcel.
 * writeToParcel and CREATOR handle the same four fields in the same order. Both amounts are
 * written inline rather than as tagged Parcelables.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
data class DeudaSimpleTV(
	val numeroTarjeta: String,
	val saldo: Monto,
	val diasDisponibles: Int,
	val rentaMensual: Monto
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(numeroTarjeta)
		saldo.writeToParcel(dest, flags)
		dest.writeInt(diasDisponibles)
		rentaMensual.writeToParcel(dest, flags)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<DeudaSimpleTV> {
			override fun createFromParcel(source: Parcel): DeudaSimpleTV {
				val numeroTarjeta = source.readString()
				// The amounts are written inline, so they are read back through Monto's creator.
				val saldo = Monto.CREATOR.createFromParcel(source)
				val diasDisponibles = source.readInt()
				val rentaMensual = Monto.CREATOR.createFromParcel(source)


				// The !! throws NullPointerException if the card number read back is null.
				return DeudaSimpleTV(numeroTarjeta!!,
				                     saldo,
				                     diasDisponibles,
				                     rentaMensual)
			} // createFromParcel()

			// Slots start as null and are filled by the Parcel framework.
			override fun newArray(size: Int): Array<DeudaSimpleTV?> = arrayOfNulls(size)
		} // object
	} // companion object
}
