package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.main.qr.model.InfoQR

internal class OrigenDatosQrCreator : Parcelable.Creator<OrigenDatosTalneTor.QR> {
    /**
     * Reads in the order the values were written: InfoQR, then an int flag, then Escaneo only when
     * the flag is non-zero. Otherwise qrInterbancario is null.
     */
    override fun createFromParcel(parcel: Parcel): OrigenDatosTalneTor.QR {
        return OrigenDatosTalneTor.QR(
            datos = InfoQR.CREATOR.createFromParcel(parcel),
            qrInterbancario = if (parcel.readInt() != 0) InfoQR.Escaneo.CREATOR.createFromParcel(parcel) else null
        )
    }

    override fun newArray(size: Int): Array<OrigenDatosTalneTor.QR?> {
        return arrayOfNulls(size)
    }
}
