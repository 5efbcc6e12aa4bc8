/*
 * Rebuilds a SolicitudValidarPasskey from a Parcel, reading fields in the fixed order they were
 * written: challenge, a counted list of AllowCredentials, an optional timeout, userVerification,
 * the relying party and rpId.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class SolicitudValidarPasskeyCreator : Parcelable.Creator<SolicitudValidarPasskey> {

    override fun createFromParcel(p: Parcel): SolicitudValidarPasskey {
        val challenge = p.readString()!!
        // The count comes first; each item is then read by AllowCredentials.CREATOR from the
        // current parcel position.
        val allowCredentialsCount = p.readInt()
        val allowCredentials = ArrayList<SolicitudValidarPasskey.AllowCredentials>(allowCredentialsCount)
        for (i in 0 until allowCredentialsCount) {
            allowCredentials.add(
                SolicitudValidarPasskey.AllowCredentials.CREATOR.createFromParcel(p)
            )
        }
        // An int flag precedes the timeout: 0 means null and no long follows; any other value
        // means a long follows.
        val timeout = when (p.readInt() == 0) {
            true -> null
            false -> p.readLong()
        }
        val userVerification = p.readString()!!
        val relyingParty = SolicitudValidarPasskey.RelyingParty.CREATOR.createFromParcel(p)
        val rpId = p.readString()!!
        return SolicitudValidarPasskey(
            challenge = challenge,
            allowCredentials = allowCredentials,
            timeout = timeout,
            userVerification = userVerification,
            relyingParty = relyingParty,
            rpId = rpId,
        )
    }

    override fun newArray(size: Int): Array<SolicitudValidarPasskey?> = arrayOfNulls(size)

}
