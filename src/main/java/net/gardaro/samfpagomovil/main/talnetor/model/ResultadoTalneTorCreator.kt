package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion

object ResultadoTalneTorCreator : Parcelable.Creator<ResultadoTalneTor> {
    override fun createFromParcel(parcel: Parcel): ResultadoTalneTor {
        // Fields are read in write order: talneTor, status name, three strings, then two booleans
        // stored as ints, where nonzero means true.
        return ResultadoTalneTor(parcel.readParcelable<TalneTor>(ResultadoTalneTor::class.java.classLoader)!!,  // @{talneTor}
            ResultadoOperacion.Status.valueOf(parcel.readString()!!),
            parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, parcel.readInt() != 0,
            parcel.readInt() != 0
        )
    }

    override fun newArray(size: Int): Array<ResultadoTalneTor?> {
        // The array has size entries, all null.
        return arrayOfNulls(size)
    }
}
