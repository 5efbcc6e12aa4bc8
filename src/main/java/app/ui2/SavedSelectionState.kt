/*
 * Saved view state that carries a selected position and a sparse array of child states on top of
 * the parent's superstate. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them.
 */
package app.ui2

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import androidx.customview.view.AbsSavedState as ParentSavedState

internal class SavedSelectionState : ParentSavedState {

    var selectedPosition = 0
    var childStates: SparseArray<Parcelable>? = null

    //region Parcelable Overrides
    constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
        selectedPosition = RecyclerView.NO_POSITION
        selectedPosition = parcel.readInt()
        // On Android 14 and later the typed overload is used, which reads the entries as
        // Parcelable; older versions use the untyped read.
        childStates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            parcel.readSparseArray(loader, Parcelable::class.java)
        } else {
            parcel.readSparseArray(loader)
        }
    }

    constructor(parcelable: Parcelable) : super(parcelable)

    /**
     * The parent state is written first, then the int, then the array; changing this order would
     * break the reading constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(selectedPosition)
        out.writeSparseArray(childStates)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.ClassLoaderCreator<SavedSelectionState> = object : Parcelable.ClassLoaderCreator<SavedSelectionState> {
            override fun createFromParcel(parcel: Parcel, loader: ClassLoader?) = SavedSelectionState(parcel, loader)
            override fun createFromParcel(parcel: Parcel) = SavedSelectionState(parcel, null)
            override fun newArray(size: Int): Array<SavedSelectionState?> = arrayOfNulls(size)
        }
    }
    //endregion Parcelable Overrides
}
