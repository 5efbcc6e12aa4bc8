/*
 * Rebuilds an AllowCredentials from a Parcel by reading id, type, transport and the transports
 * list in that order; a null in any of them throws through !!.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import android.os.Parcel
import android.os.Parcelable

class AllowCredentialsCreator : Parcelable.Creator<SolicitudValidarPasskey.AllowCredentials> {

    override fun createFromParcel(p: Parcel) : SolicitudValidarPasskey.AllowCredentials {
        return SolicitudValidarPasskey.AllowCredentials(
            id = p.readString()!!,
            type = p.readString()!!,
            transport = p.readString()!!,
            transports = p.createStringArrayList()!!,
        )
    }

    override fun newArray(size: Int): Array<SolicitudValidarPasskey.AllowCredentials?> = arrayOfNulls(size)

}
