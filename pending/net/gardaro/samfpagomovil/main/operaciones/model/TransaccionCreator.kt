/*
 * Rebuilds a Transaccion from a Parcel by reading its values in a fixed sequence: status name,
 * reference, sign name, amount through Monto.CREATOR, motive, details and date-time.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Monto

/**
 * Implementación de [Parcelable.Creator].
 */
object TransaccionCreator : Parcelable.Creator<Transaccion> {
    override fun createFromParcel(parcel: Parcel): Transaccion {
        // Parcel reads are sequential, so reordering them misaligns every later value. A null
        // status or sign name throws at !!, and an unknown name makes valueOf throw
        // IllegalArgumentException.
        return Transaccion(
            status = ResultadoOperacion.Status.valueOf(parcel.readString()!!),
            referenciaOperacion = parcel.readString(),
            signo = Transaccion.Signo.valueOf(parcel.readString()!!),
            monto = Monto.CREATOR.createFromParcel(parcel),
            motivo = parcel.readString(),
            detallesOperacion = parcel.readString(),
            fechaHora = parcel.readString()
        )
    }

    override fun newArray(size: Int): Array<Transaccion?> {
        return arrayOfNulls(size)
    }
}
