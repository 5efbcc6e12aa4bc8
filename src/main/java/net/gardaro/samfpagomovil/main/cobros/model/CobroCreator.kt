/*
 * Rebuilds a Cobro by reading fields in exactly the order Cobro.writeToParcel writes them, so both
 * sides must change together.
 */
package net.gardaro.samfpagomovil.main.cobros.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class CobroCreator : Parcelable.Creator<Cobro> {
    /**
     * Enums are restored with valueOf on the written name, which throws for a name no longer in
     * the enum; any nonzero final int becomes true.
     */
    override fun createFromParcel(parcel: Parcel): Cobro = Cobro(
        parcel.readParcelable<InstrumentoPago>(Cobro::class.java.classLoader)!!,
        CuentaBancaria.CREATOR.createFromParcel(parcel),
        Banco.BancoOperacionInmediata.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        Identificacion.CREATOR.createFromParcel(parcel),
        Monto.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        Cobro.Tipo.valueOf(parcel.readString()!!),
        Cobro.MetodoAprobacion.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    )

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int): Array<Cobro?> = arrayOfNulls(size)
}
