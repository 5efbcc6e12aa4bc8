package app.messages

import android.os.Bundle
import android.os.Parcel
import com.google.android.material.datepicker.k_2
import parcelable.ParcelableBase
import parcelio.ParcelWriter

/**
 * Parcelable holder of a response bundle.
 */
class ResponseEnvelope(val responseBundle: Bundle) : ParcelableBase() {

    // Writes the bundle as field 1 inside an object header.
    override fun writeToParcel(dest: Parcel, i: Int) {
        // The bundle must be written between beginHeader and finishHeader, which needs the
        // position beginHeader returns.
        val header = ParcelWriter.beginHeader(dest, 20293)
        ParcelWriter.writeBundle(dest, 1, responseBundle)
        ParcelWriter.finishHeader(dest, header)
    }

    //region Parcelable Creators
    companion object {
        @JvmField
        val CREATOR = k_2(12)
    }
    //endregion Parcelable Creators
}
