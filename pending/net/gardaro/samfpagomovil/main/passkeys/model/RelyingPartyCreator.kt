/*
 * Rebuilds a RelyingParty from a Parcel by reading name, then id, so the parcel must hold them in
 * that order; a null string throws.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey.RelyingParty

internal class RelyingPartyCreator : Parcelable.Creator<RelyingParty> {
  override fun createFromParcel(parcel: Parcel) = RelyingParty(
    name = parcel.readString()!!,
    id = parcel.readString()!!
  )

  override fun newArray(size: Int) = arrayOfNulls<RelyingParty>(size)
}
