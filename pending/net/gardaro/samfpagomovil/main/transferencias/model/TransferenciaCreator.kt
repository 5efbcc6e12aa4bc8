/*
 * Rebuilds a Transferencia from a Parcel by reading its ten fields in sequence, so the reads must
 * follow the exact order in which the parcel was written. The destination instrument is read
 * through the parcel's class loader, and the affiliation flag is read from an int. An int marker
 * placed before the optional QR tells whether a QR follows.
 */
package net.gardaro.samfpagomovil.main.transferencias.model

import android.os.Parcel
import android.os.Parcelable

import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado

class TransferenciaCreator : Parcelable.Creator<Transferencia> {
    override fun createFromParcel(parcel: Parcel): Transferencia = Transferencia(
        CuentaBancaria.CREATOR.createFromParcel(parcel),
        parcel.readParcelable<InstrumentoPago>(Transferencia::class.java.classLoader)!!,
        Banco.BancoOperacionInmediata.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        Identificacion.CREATOR.createFromParcel(parcel),
        Monto.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        Transferencia.Tipo.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else QRUnificado.CREATOR.createFromParcel(parcel)
    )

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int) = arrayOfNulls<Transferencia>(size)
}
