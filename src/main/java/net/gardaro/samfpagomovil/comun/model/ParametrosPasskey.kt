/*
 * Carries three passkey flags and moves them through a parcel as three ints, 1 for true and 0 for
 * false, in declaration order. CREATOR reads them back in the same order and treats any non-zero
 * value as true.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ParametrosPasskey(
    val isPasskeyHabilitado: Boolean,
    val debeMostrarOnboarding: Boolean,
    val puedeRechazarActivacionPasskey: Boolean,
) : Parcelable {
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeInt(if (isPasskeyHabilitado) 1 else 0)
        dest.writeInt(if (debeMostrarOnboarding) 1 else 0)
        dest.writeInt(if (puedeRechazarActivacionPasskey) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Combines the flags with multiplier 31, using Boolean hash codes 1231 for true and 1237 for
     * false. For true, false, true, the result starts at 1231, becomes 31*1231+1237 = 39398, then
     * 31*39398+1231 = 1222569.
     */
    override fun hashCode(): Int {
        var result = isPasskeyHabilitado.hashCode()
        result = 31 * result + debeMostrarOnboarding.hashCode()
        result = 31 * result + puedeRechazarActivacionPasskey.hashCode()
        return result
    }

    companion object {
        private const val TAG_PASSKEY = "passkey"
        private const val TAG = "ParametrosPasskey"

        @JvmField
        val INACTIVO = ParametrosPasskey(false, false, false)

        @JvmField
        val CREATOR: Parcelable.Creator<ParametrosPasskey> = object : Parcelable.Creator<ParametrosPasskey> {
            override fun createFromParcel(parcel: Parcel) = ParametrosPasskey(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<ParametrosPasskey?>(size)
        }
    }
}
