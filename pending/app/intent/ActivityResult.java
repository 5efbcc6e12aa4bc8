/*
 * Carries an activity's result code and an optional Intent, and can be written to a Parcel and
 * rebuilt from one.
 */
package app.intent;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.k_2;

public final class ActivityResult implements Parcelable {

    /**
     * Null when no Intent came back; the parcel form records this with the flag that writeToParcel
     * writes.
     */
    public final Intent data;

    public final int resultCode;
    public static final Parcelable.Creator<ActivityResult> CREATOR = new k_2(5);

    public ActivityResult(int resultCode, Intent intent) {
        this.resultCode = resultCode;
        this.data = intent;
    }

    /**
     * Reads in the same order that writeToParcel writes: the result code, then a presence flag,
     * then the Intent only when the flag is nonzero.
     */
    public ActivityResult(Parcel parcel) {
        this.resultCode = parcel.readInt();
        this.data = parcel.readInt() == 0 ? null : (Intent) Intent.CREATOR.createFromParcel(parcel);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        int i = this.resultCode;
        // -1 prints as RESULT_OK, 0 prints as RESULT_CANCELED and any other code prints as its
        // number, so 7 gives resultCode=7.
        sb.append(i != -1 ? i != 0 ? String.valueOf(i) : "RESULT_CANCELED" : "RESULT_OK");
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        // a flag tells the reader whether an intent follows
        parcel.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(parcel, i);
        }
    }
}
