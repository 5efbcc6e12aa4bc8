/*
 * Carries a username and password bytes as a Parcelable. The bytes are compared and hashed by
 * content, so two instances with equal arrays are equal.
 */
package net.gardaro.samfpagomovil.login.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AuthData(val username: String, val passByteArray: ByteArray) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in the same order createFromParcel reads them back, and changing either
     * order breaks unparceling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(username)
        dest.writeByteArray(passByteArray)
    }

    /**
     * Overridden because a data class compares ByteArray fields by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AuthData

        if (username != other.username) return false
        if (!passByteArray.contentEquals(other.passByteArray)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = username.hashCode()
        result = 31 * result + passByteArray.contentHashCode()
        return result
    }

    companion object {
        @JvmField
        val NULL = AuthData("", byteArrayOf())

        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthData> {
            // Both reads use !!, so a parcel holding a null string or array throws instead of
            // building an AuthData.
            override fun createFromParcel(parcel: Parcel) = AuthData(parcel.readString()!!, parcel.createByteArray()!!)
            override fun newArray(size: Int) = arrayOfNulls<AuthData>(size)
        }
    }
}
