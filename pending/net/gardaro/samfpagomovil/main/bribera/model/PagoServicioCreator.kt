/*
 * Rebuilds PagoServicio objects from a Parcel for Android's Parcelable machinery. Parcel reads are
 * positional, so this read order must match the order the fields were written in.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/** Implementacion de `Parcelable.Creator` para [PagoServicio]. */
class PagoServicioCreator : Parcelable.Creator<PagoServicio> {
    override fun createFromParcel(parcel: Parcel): PagoServicio {
        // A null type string fails at !!, and an unknown type name makes valueOf throw
        // IllegalArgumentException. Any nonzero int reads as esSaldoCero true.
        return PagoServicio(
            cuentaOrigen = CuentaBancaria.CREATOR.createFromParcel(parcel),
            idServicio = parcel.readString(),
            identificacion = Identificacion.CREATOR.createFromParcel(parcel),
            montoDeuda = Monto.CREATOR.createFromParcel(parcel),
            extra = parcel.readBundle(PagoServicio::class.java.classLoader),
            tipoServicioString = parcel.readString(),
            tipo = PagoServicio.Tipo.valueOf(parcel.readString()!!),
            esSaldoCero = parcel.readInt() != 0
        )
    }

    override fun newArray(size: Int) = arrayOfNulls<PagoServicio>(size)
}
