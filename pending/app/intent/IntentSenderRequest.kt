/*
 * Holds an IntentSender, an optional fill-in Intent and two flag ints, and makes them Parcelable.
 */
package app.intent

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

import com.google.android.material.datepicker.k_2

class IntentSenderRequest(
    @JvmField
    val intentSender: IntentSender,
    @JvmField
    val fillInIntent: Intent?,
    @JvmField
    val flagsValues: Int,
    @JvmField
    val flagsMask: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in a fixed order, and fillInIntent may be null; CREATOR has to read them
     * back in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsValues)
        dest.writeInt(flagsMask)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentSenderRequest> = k_2(6)
    }
}
