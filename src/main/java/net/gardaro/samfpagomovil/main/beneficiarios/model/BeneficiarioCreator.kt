/*
 * Rebuilds a Beneficiario from a Parcel by reading its fields in one fixed sequence: plain
 * strings, an Identificacion, two enum names resolved with valueOf, and finally a Moneda. Parcel
 * reads are positional, so this sequence must match the order in which the fields were written, or
 * values shift into the wrong constructor arguments.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

internal class BeneficiarioCreator : Parcelable.Creator<Beneficiario>{
    override fun createFromParcel(parcel: Parcel): Beneficiario {
        // Every read is forced non-null with !!, so a null string or parcelable throws
        // NullPointerException, and a name that matches no enum constant makes valueOf throw
        // IllegalArgumentException.
        return Beneficiario(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<Identificacion>(Beneficiario::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Tarjeta.Tipo.valueOf(
                        parcel.readString()!!
                ),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                Beneficiario.Tipo.valueOf(
                        parcel.readString()!!
                ),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable<Moneda>(Beneficiario::class.java.classLoader)!!
        )
    }

    /**
     * Returns size empty slots for the Parcelable framework to fill.
     */
    override fun newArray(size: Int): Array<Beneficiario?> {
        return arrayOfNulls(size)
    }
}
