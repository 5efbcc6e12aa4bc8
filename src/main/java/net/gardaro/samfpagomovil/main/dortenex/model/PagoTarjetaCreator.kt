/*
 * Rebuilds a PagoTarjeta from a Parcel, reading each field in the order PagoTarjeta.writeToParcel
 * wrote it. newArray returns the null-filled array the Parcelable contract expects.
 */
package net.gardaro.samfpagomovil.main.dortenex.model

import android.os.Parcel
import android.os.Parcelable
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

class PagoTarjetaCreator : Parcelable.Creator<PagoTarjeta> {

    override fun createFromParcel(parcel: Parcel): PagoTarjeta {
        // Named arguments are evaluated in the listed order, which is also the read order. The !!
        // calls throw if a string or the card comes back null, and valueOf throws for a type name
        // that matches no constant.
        val pagotarjeta = PagoTarjeta(
            cuentaOrigen = CuentaBancaria.CREATOR.createFromParcel(parcel),
            tarjetaPagar = parcel.readParcelable<Tarjeta>(PagoTarjeta::class.java.classLoader)!!,
            banco = Banco.BancoOperacionInmediata.CREATOR.createFromParcel(parcel),
            nombreBeneficiario = parcel.readString()!!,
            identificacion = Identificacion.CREATOR.createFromParcel(parcel),
            monto = Monto.CREATOR.createFromParcel(parcel),
            descripcion = parcel.readString()!!,
            tipoPagoTarjeta = PagoTarjeta.Tipo.valueOf(parcel.readString()!!),
            isBeneficiarioAfiliado = parcel.readInt() != 0
        )
        return pagotarjeta
    }

    override fun newArray(size: Int): Array<PagoTarjeta?> {
        return arrayOfNulls(size)
    }
}
