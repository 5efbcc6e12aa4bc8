/*
 * Holds one card payment as an Operacion: the source account, the card, the bank, the beneficiary,
 * the amount, the description and the payment type. writeToParcel writes these fields in a fixed
 * order, and PagoTarjetaCreator must read them back in the same order.
 */
package net.gardaro.samfpagomovil.main.dortenex.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

@Keep
data class PagoTarjeta(
    val cuentaOrigen: CuentaBancaria,
    val tarjetaPagar: Tarjeta,
    val banco: Banco.BancoOperacionInmediata,
    val nombreBeneficiario: String,
    val identificacion: Identificacion,
    override val monto: Monto,
    override val descripcion: String,
    val tipoPagoTarjeta: Tipo,
    override val isBeneficiarioAfiliado: Boolean
) : Operacion() {

    /**
     * The parcel stores each constant's name, not its metodo string, so renaming a constant breaks
     * reading parcels written under the old name.
     */
    @Keep
    enum class Tipo(val metodo: String) {
        TITULAR_BANESCO("PTMB"), TERCERO_BANESCO("PTTB"), TITULAR_OTRO_BANCO("PTMO"), TERCERO_OTRO_BANCO("PTTO"), PREPAGADA_TITULAR_BANESCO(
            "RTPR"
        );

        companion object
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order in step with createFromParcel. Only tarjetaPagar goes through
     * writeParcelable, which also records its class.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        cuentaOrigen.writeToParcel(dest, flags)
        dest.writeParcelable(tarjetaPagar, flags)
        banco.writeToParcel(dest, flags)
        dest.writeString(nombreBeneficiario)
        identificacion.writeToParcel(dest, flags)
        monto.writeToParcel(dest, flags)
        dest.writeString(descripcion)
        dest.writeString(tipoPagoTarjeta.name)
        // Any non-zero int is read back as true.
        dest.writeInt(if (isBeneficiarioAfiliado) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PagoTarjeta> = PagoTarjetaCreator()

        private const val TAG_VALIDAR_TARJETA_CEDULA = "cliente"
    }
}
