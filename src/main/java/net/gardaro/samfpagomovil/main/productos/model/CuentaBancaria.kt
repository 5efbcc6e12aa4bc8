/*
 * Models a bank account product that can be decoded from JSON, where JsonNames also accepts older
 * key names. It can also travel between Android components as a Parcelable and be refreshed in
 * place from an XML fragment. The three balances are mutable BigDecimal fields that
 * actualizarSaldos overwrites. Each getter builds a new Monto from the current field and the
 * account's currency, so callers see updates made after construction.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.Xml
import androidx.annotation.Keep
import app.extensions.formatAccount20
import app.extensions.readDecimal
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.MonedaCodigoSerializer
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream
import java.math.BigDecimal

/**
 * numeroCompleto falls back to numero when omitted. Only the available balance is required; the
 * deferred and blocked balances default to zero.
 */
@Keep
@Serializable
data class CuentaBancaria(
    override val numero: String,
    @JsonNames("tipo")
    override val tipoProducto: String,
    override val descripcion: String,
    @JsonNames("codigo")
    override val codigoProducto: String,
    @Serializable(with = MonedaCodigoSerializer::class)
    override val moneda: Moneda,
    val numeroCompleto: String = numero,

    @JsonNames("saldo")
    @Serializable(with = BigDecimalAsStringSerializer::class)
    private var _saldoDisponible: BigDecimal,

    @Serializable(with = BigDecimalAsStringSerializer::class)
    private var _saldoDiferido: BigDecimal = BigDecimal.ZERO,

    @Serializable(with = BigDecimalAsStringSerializer::class)
    private var _saldoBloqueado: BigDecimal = BigDecimal.ZERO

) : Producto() {

    /**
     * A foreign-currency account hides its number entirely: with codigoMoneda "USD" the result is
     * "*****USD". Otherwise a number ending in "2345" gives "****2345". A number shorter than four
     * characters is shown whole after the asterisks.
     */
    override fun numeroEnmascarado() = when {
        isMonedaExtranjera -> "*****${moneda.codigoMoneda}"
        numeroCompleto.isBlank() -> ""

        else -> "****${numeroCompleto.takeLast(4)}"
    }

    /**
     * Only the CtaDisp, CtaBlocked and CtaDiferido start tags are used, and other elements are
     * skipped. A balance whose tag is absent keeps its previous value, and a repeated tag leaves
     * the last value read. Malformed XML makes the parser throw, and any balances assigned before
     * that point stay changed.
     */
    override fun actualizarSaldos(xml: String) {
        // El fragmento recibido no tiene raíz única; se envuelve para poder recorrerlo
        val xmlEnvuelto = "<xml>$xml</xml>"
        val stream = ByteArrayInputStream(xmlEnvuelto.toByteArray(Charsets.UTF_8))
        stream.use {
            val parser = Xml.newPullParser()
            // With namespace processing off, parser.name is the literal tag text, so the names
            // below must match exactly.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect it; the bytes were produced as UTF-8 above.
            parser.setInput(it, null)

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue

                when (parser.name) {
                    "CtaDisp" -> _saldoDisponible = parser.readDecimal(false)
                    "CtaBlocked" -> _saldoBloqueado = parser.readDecimal(false)
                    "CtaDiferido" -> _saldoDiferido = parser.readDecimal(false)
                }
            }
        }
    }

    fun getSaldoDisponible() = Monto(_saldoDisponible, moneda)
    fun getSaldoDiferido() = Monto(_saldoDiferido, moneda)
    fun getSaldoBloqueado() = Monto(_saldoBloqueado, moneda)

    /**
     * The arguments are positional, so their order must match the placeholders in
     * dialog_compartir_cuenta_detalles.
     */
    fun generarTextoDetallesCuenta(context: Context, usuario: Usuario) = context.getString(
        R.string.dialog_compartir_cuenta_detalles,
        descripcion,
        moneda.codigoMoneda,
        numeroCompleto.formatAccount20(),
        usuario.identificacion.estilizado,
        usuario.nombreCompleto
    )

    override fun describeContents() = 0

    /**
     * CREATOR reads these values in exactly this order. numeroCompleto is written on its own
     * because it can differ from numero. The BigDecimal balances go through Java serialization.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(numero)
        dest.writeString(tipoProducto)
        dest.writeString(descripcion)
        dest.writeString(codigoProducto)
        moneda.writeToParcel(dest, flags)
        dest.writeString(numeroCompleto)
        dest.writeSerializable(_saldoDisponible)
        dest.writeSerializable(_saldoDiferido)
        dest.writeSerializable(_saldoBloqueado)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CuentaBancaria> = object : Parcelable.Creator<CuentaBancaria> {
            // Each readString()!! throws if a null was read. writeToParcel only writes these
            // non-null constructor values.
            override fun createFromParcel(parcel: Parcel) = CuentaBancaria(
                numero = parcel.readString()!!,
                tipoProducto = parcel.readString()!!,
                descripcion = parcel.readString()!!,
                codigoProducto = parcel.readString()!!,
                moneda = Moneda.CREATOR.createFromParcel(parcel),
                numeroCompleto = parcel.readString()!!,
                _saldoDisponible = parcel.readSerializable() as BigDecimal,
                _saldoDiferido = parcel.readSerializable() as BigDecimal,
                _saldoBloqueado = parcel.readSerializable() as BigDecimal
            )

            override fun newArray(size: Int): Array<CuentaBancaria?> = arrayOfNulls(size)
        }
    }
}

/** The available balance ([CuentaBancaria.getSaldoDisponible]), as a property. */
val CuentaBancaria.saldoDisponible: Monto get() = getSaldoDisponible()
