package net.gardaro.samfpagomovil.main.cobros.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoPago
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Cuenta
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Telefono
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Información necesaria para invocar transacciones de cobro por DI.
 *
 * @param [origen] Instrumento inmediato afectado, puede ser de tipo
 * [Cuenta] o [Telefono].
 * @param [cuentaDestino] Datos de la cuenta para el depósito del monto.
 * @param [banco] Banco de la operación inmediata.
 * @param [monto] Datos del [Monto] a cobrar.
 * @param [descripcion] Descripción u observación del cobro.
 * @param [identificacion] Datos
 * de identificación del propietario del [origen].
 * @param [nombreDeudor] Nombre del propietario del [origen].
 * @param [tipoCobro] [Tipo] de cobro a realizar.
 * @param [metodoAprobacion] [MetodoAprobacion] seleccionado para el cobro.
 * @param [codigoAutorizacion] Código de autorización.
 * @param [referenciaAutorizacion] Referencia de la autorización.
 * @property [cuentaDestino] [CuentaBancaria][net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria]
 */

@Keep
data class Cobro(

    val origen: InstrumentoPago,
    val cuentaDestino: CuentaBancaria,
    val banco  : Banco.BancoOperacionInmediata,
    val nombreDeudor: String,
    val identificacion: Identificacion,
    override val monto: Monto,
    override val descripcion: String,
    val tipoCobro: Tipo,
    val metodoAprobacion: MetodoAprobacion,
    var codigoAutorizacion: String = "",
    var referenciaAutorizacion: String = "",
    override val isBeneficiarioAfiliado: Boolean

) : Operacion() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cobro> = CobroCreator()
    }

    @Keep
    enum class Tipo(val metodo: String) {
        TERCEROS_OTRO_BANCO ("DIBM");
    }

    @Keep
    enum class MetodoAprobacion(val idDescripcion : Int, val codigo : String){
        DIRECTA     (StringResources.cobro_inmediato_metodo_aprobacion_item_directo, "DIRECT"),
        CODIGO_AUT  (StringResources.cobro_inmediato_metodo_aprobacion_item_codigo, "CODAUT");

    }

    /**
     * This is only valid when origen is a Cuenta. For a Telefono origen it throws
     * ClassCastException, so callers must check the origen type first.
     */
    val cuentaOrigen: CuentaBancaria
        get() {
            if (origen !is Cuenta)
                throw ClassCastException("El valor 'origen' no es de tipo Cuenta")
            else
                return origen.valor
        }

    val origenString: String get()  {

        // The when has no else branch, so each new InstrumentoInmediato subtype needs its own
        // branch here.
        return when (origen) {
            is Cuenta   -> origen.valor.numero
            is Telefono -> origen.valor
        }
    }

    /**
     * Same as cuentaOrigen but for Telefono: it throws unless origen is a Telefono.
     */
    val telefonoOrigen: String
        get() {
            if (origen !is Telefono)
                throw ClassCastException("El valor 'origen' no es de tipo Telefono")
            else
                return origen.valor
        }

    override fun describeContents(): Int = 0

    /**
     * Field order here is the parcel format. CobroCreator.createFromParcel reads the same fields
     * in exactly this order, so any change must be made in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(origen, flags)
        cuentaDestino.writeToParcel(dest, flags)
        banco.writeToParcel(dest, flags)
        dest.writeString(nombreDeudor)
        identificacion.writeToParcel(dest, flags)
        monto.writeToParcel(dest, flags)
        dest.writeString(descripcion)
        // Enums are written by name, not ordinal. Renaming a constant breaks reading any parcel
        // written before the rename.
        dest.writeString(tipoCobro.name)
        dest.writeString(metodoAprobacion.name)
        dest.writeString(codigoAutorizacion)
        dest.writeString(referenciaAutorizacion)
        // The flag is stored as 1 or 0 and read back as "not zero".
        dest.writeInt(if (isBeneficiarioAfiliado) 1 else 0)
    }

}
