/*
 * Holds one beneficiary record whose kind comes from the required tipoBeneficiario, while every
 * other field has a default. aTortaLix derives a TortaLix from the name, joined phone parts,
 * identification and a remapped bank code. writeToParcel flattens all fields into a Parcel, and
 * CREATOR supplies the reverse path.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

@Keep
data class Beneficiario(
    var alias: String = "",
    var nombre: String = "",
    val descripcion: String = "",
    val fechaUltimoStatus: String = "",
    val codigoBanco: String = "",
    val nombreBanco: String = "",
    val status: String = "",
    val identificacion: Identificacion = Identificacion.NULL,
    val numeroCuenta: String = "",
    val numeroTarjetaDeCredito: String = "",
    val tipoTarjeta: Tarjeta.Tipo = Tarjeta.Tipo.OTRA,
    val codigoTelefono: String = "",
    val telefonoContrato: String = "",
    val monto: String = "",
    val tipoBeneficiario: Tipo,
    val metodoDirectorio: String = "",
    val codigoProducto: String = "",
    val moneda: Moneda = Moneda.BOLIVARES,
) : Parcelable {
    /**
     * Uses nombre, not alias, as the TortaLix alias and joins the two phone parts, so "0414" +
     * "1234567" gives "04141234567".
     */
    fun aTortaLix(): TortaLix {
        // El banco "0175" se reemplaza por "0007"
        var codigoBancoReal: String? = codigoBanco
        // Only the exact code "0175" becomes null, so the elvis below substitutes "0007"; any
        // other code, including an empty one, passes through unchanged.
        if (codigoBancoReal == "0175") codigoBancoReal = null
        return TortaLix(
            alias = nombre,
            telefono = codigoTelefono + telefonoContrato,
            identificacion = identificacion,
            codigoBanco = codigoBancoReal ?: "0007"
        )
    }

    @Keep
    enum class Tipo {
        TRANSFERENCIA,
        PAGO_TDC,
        PAGO_SERVICIO,
        EXCHANGE,
        COBRO,
    }

    override fun describeContents() = 0

    /**
     * Values go out in field order, so the reader must consume them in the same order; enums are
     * written by name, so renaming a constant changes the stored value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(alias)
        writeString(nombre)
        writeString(descripcion)
        writeString(fechaUltimoStatus)
        writeString(codigoBanco)
        writeString(this@Beneficiario.nombreBanco)
        writeString(status)
        writeParcelable(identificacion, flags)
        writeString(numeroCuenta)
        writeString(numeroTarjetaDeCredito)
        writeString(tipoTarjeta.name)
        writeString(codigoTelefono)
        writeString(telefonoContrato)
        writeString(monto)
        writeString(tipoBeneficiario.name)
        writeString(metodoDirectorio)
        writeString(codigoProducto)
        writeParcelable(moneda, flags)
    }

    companion object {
        internal const val TAG = "Beneficiario"
        private const val TAG_BENEFICIARIO = "Directorio"
        private const val ATTR_ALIAS = "alias"

        @JvmField
        val CREATOR: Parcelable.Creator<Beneficiario> = BeneficiarioCreator()

    }
}
