package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import net.gardaro.samfpagomovil.comun.model.ModelParcelableCreator
import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado

/** Agrupa los posibles orígenes de los datos de un pago móvil. */
object OrigenDatosTalneTor
{
    @Keep
    data class PF(override val datos: TortaLix) : ParcelableWrapper(datos)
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
            val CREATOR: Parcelable.Creator<PF> = ModelParcelableCreator(19)

        }
    }

    @Keep
    data class QR(override val datos: InfoQR, val qrInterbancario: InfoQR.Escaneo? = null) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        /**
         * The reader must consume datos first and then the presence flag; changing this order
         * breaks unparceling of QR wrappers.
         */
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
            @JvmField
            val CREATOR: Parcelable.Creator<QR> = OrigenDatosQrCreator()

        }
    }

    @Keep
    data class QRUn(override val datos: QRUnificado) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            datos.writeToParcel(dest, flags)
        }

        companion object
        {
            @JvmField
            val CREATOR: Parcelable.Creator<QRUn> = ModelParcelableCreator(20)

        }
    }

    @Keep
    data class Tel(override val datos: String) : ParcelableWrapper(datos)
    {
        override fun describeContents(): Int { return 0 }

        /**
         * No header here either: the parcel holds just the phone string.
         */
        override fun writeToParcel(dest: Parcel, flags: Int)
        {
            dest.writeString(datos)
        }

        companion object
        {
            @JvmField
            val CREATOR: Parcelable.Creator<Tel> = ModelParcelableCreator(21)

        }
    }
}
