package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.qr.model.InfoQR

class TalneTorCreator : Parcelable.Creator<TalneTor> {
    override fun createFromParcel(parcel: Parcel) : TalneTor {
        // Reads must follow the write order exactly. The three strings must be non-null, since !!
        // throws NullPointerException on null. The boolean is an int where non-zero means true.
        // Venta and qrSuiche7B are each preceded by an int presence flag.
        return TalneTor(
            parcel.readString()!!,
            parcel.readString()!!,
            Identificacion.CREATOR.createFromParcel(parcel),
            Banco.CREATOR.createFromParcel(parcel),
            Monto.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.readInt() != 0,
            venta = if (parcel.readInt() != 0) TalneTor.Venta.CREATOR.createFromParcel(parcel) else null,
            qrSuiche7B = if (parcel.readInt() != 0) InfoQR.Escaneo.CREATOR.createFromParcel(parcel) else null,
        )
    }

    override fun newArray(size: Int): Array<TalneTor?> {
        return arrayOfNulls<TalneTor>(size)
    }
}
