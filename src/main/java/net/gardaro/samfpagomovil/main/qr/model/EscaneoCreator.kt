/*
 * Rebuilds InfoQR.Escaneo from a Parcel by reading two strings in the order they were written; a
 * null string throws through !!.
 */
package net.gardaro.samfpagomovil.main.qr.model

import android.os.Parcel
import android.os.Parcelable

class EscaneoCreator : Parcelable.Creator<InfoQR.Escaneo> {
    override fun createFromParcel(parcel: Parcel): InfoQR.Escaneo {
        return InfoQR.Escaneo(parcel.readString()!!, parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<InfoQR.Escaneo?> {
        return arrayOfNulls(size)
    }
}
