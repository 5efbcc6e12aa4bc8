/*
 * Wraps four sources of payment data in Parcelable types so they can be passed between Android
 * components: a TortaLix record, a scanned InfoQR with an optional interbank scan, a QRUnificado,
 * or a bare phone string. Each wrapper writes only its wrapped value, plus a presence flag for QR.
 * Its CREATOR rebuilds that value and wraps it again. Write and read order must therefore match
 * field for field, since no type tag is stored in the parcel.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado

/** Agrupa los posibles orígenes de los datos de un pago móvil. */
object OrigenDatosTalneTor
{
    @Keep
    data class PF(val datos: TortaLix) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        /**
         * Only the wrapped value is written, with no header, so the parcel layout is exactly that
         * of TortaLix.
         */
        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            datos.writeToParcel(dest, flags)
        }

        companion object
        {
            @JvmField
            val CREATOR: Parcelable.Creator<PF> = object : Parcelable.Creator<PF> {
                // Reads the TortaLix fields straight from the current parcel position, so the
                // caller must already know that this parcel holds a PF.
                override fun createFromParcel(parcel: Parcel) = PF(TortaLix.CREATOR.createFromParcel(parcel))
                override fun newArray(size: Int): Array<PF?> = arrayOfNulls(size)
            }

        }
    }

    @Keep
    data class QR(val datos: InfoQR, val qrInterbancario: InfoQR.Escaneo? = null) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            datos.writeToParcel(dest, flags)
            // Marca de presencia: 0 sin escaneo interbancario, 1 seguido del escaneo
            val qrInterbancario = this.qrInterbancario
            if (qrInterbancario == null)
            {
                dest.writeInt(0)
                return
            }
            dest.writeInt(1)
            qrInterbancario.writeToParcel(dest, flags)
        }

        companion object
        {
            // The creator must read datos first, then the int flag, then the interbank scan only
            // when the flag is 1, mirroring writeToParcel.
            @JvmField
            val CREATOR: Parcelable.Creator<QR> = OrigenDatosQrCreator()

        }
    }

    @Keep
    data class QRUn(val datos: QRUnificado) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            // The layout matches PF: only the QRUnificado fields, which its own creator reads
            // back.
            datos.writeToParcel(dest, flags)
        }

        companion object
        {
            @JvmField
            val CREATOR: Parcelable.Creator<QRUn> = object : Parcelable.Creator<QRUn> {
                override fun createFromParcel(parcel: Parcel) = QRUn(QRUnificado.CREATOR.createFromParcel(parcel))
                override fun newArray(size: Int): Array<QRUn?> = arrayOfNulls(size)
            }

        }
    }

    @Keep
    data class Tel(val datos: String) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            dest.writeString(datos)
        }

        companion object
        {
            @JvmField
            val CREATOR: Parcelable.Creator<Tel> = object : Parcelable.Creator<Tel> {
                // The !! turns a null read into a NullPointerException instead of building a Tel
                // whose non-null datos holds null.
                override fun createFromParcel(parcel: Parcel) = Tel(parcel.readString()!!)
                override fun newArray(size: Int): Array<Tel?> = arrayOfNulls(size)
            }

        }
    }
}
