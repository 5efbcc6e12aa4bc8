/*
 * Holds an internet-service subscriber number, monthly rent and TipoInter, parcels them through
 * DeudaInterCreator, and converts them into the general DeudaServicio shape.
 */
package net.gardaro.samfpagomovil.main.bribera.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.math.BigDecimal

import net.gardaro.samfpagomovil.comun.model.Monto

@Keep
data class DeudaInter(
    val numeroSuscriptor: String,
    val rentaMensual: Monto,
    val tipoInter: PagoServicio.TipoInter,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = DeudaInterCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * Puts the monthly rent in the total debt, tagged with the TipoInter codigo; overdue and
     * current debts are zero bolivars, and every fecha is empty.
     */
    fun toDeudaServicio() = DeudaServicio(
        deudaVencida = DeudaServicio.MontoDeuda(monto = Monto.ofBolivares(BigDecimal.ZERO), codigo = "", fecha = ""),
        deudaVigente = DeudaServicio.MontoDeuda(monto = Monto.ofBolivares(BigDecimal.ZERO), codigo = "", fecha = ""),
        deudaTotal = DeudaServicio.MontoDeuda(monto = rentaMensual, codigo = tipoInter.codigo, fecha = "")
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(numeroSuscriptor)
        rentaMensual.writeToParcel(dest, flags)
        // The enum is written as its name string, after the other two values, and
        // DeudaInterCreator must read all three in this order.
        dest.writeString(tipoInter.name)
    }
}
