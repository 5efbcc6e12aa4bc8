/*
 * Rebuilds a DatosCVA from a parcel by reading an Identificacion and then three strings, in that
 * order, so the reads must line up with how the fields were written.
 */
package net.gardaro.samfpagomovil.main.exchange.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.main.exchange.model.Exchange.DatosCVA

class CvaDataCreator : Parcelable.Creator<DatosCVA> {
    override fun createFromParcel(parcel: Parcel): DatosCVA {
        // Each string read uses !!, so a null written for any of the three throws
        // NullPointerException.
        return DatosCVA(
            Identificacion.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )
    }

    override fun newArray(size: Int): Array<DatosCVA?> {
        return arrayOfNulls(size)
    }
}
