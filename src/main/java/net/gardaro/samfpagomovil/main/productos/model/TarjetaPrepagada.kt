/*
 * Models a prepaid card product: it keeps the card's fields, refreshes the available and deferred
 * balances from an XML response, and writes itself to a Parcel that TarjetaPrepagadaCreator reads
 * back. actualizarSaldos overwrites _saldo and _saldoDiferido in place, so the object changes
 * after creation. saldoDiferido pairs the stored amount with the card's currency on each read.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Xml
import androidx.annotation.Keep
import app.extensions.readDecimal
import app.extensions.wrapInTag
import java.io.ByteArrayInputStream
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import org.xmlpull.v1.XmlPullParser

@Keep
data class TarjetaPrepagada(
    override val numero: String,
    override val tipoProducto: String,
    override val descripcion: String,
    override val codigoProducto: String,
    override val moneda: Moneda,
    override var _saldo: BigDecimal,
    private var _saldoDiferido: BigDecimal,
    var statusCandado: StatusCandado,
    val numeroCuenta: String,
    val codigoTarjeta: String,
    val isTarjetaVirtual: Boolean,
) : Tarjeta() {

    //region Parcelable.Creator
    companion object {
        private const val TAG_NUMERO_CUENTA_TARJETA_PREPAGADA = "NroCuentaTarjeta"
        private const val TAG_CODIGO_TARJETA_PREPAGADA = "codigoTarjeta"
        private const val TAG_STATUS_TARJETA_PREPAGADA_ACTIVA = "StatusActivo"
        private const val TAG_TIPO_TARJETA_VIRTUAL = "isTarjetaVirtual"

        @JvmField
        val CREATOR: Parcelable.Creator<TarjetaPrepagada> = TarjetaPrepagadaCreator()
    }
    //endregion

    val saldoDiferido: Monto
        get() = Monto(_saldoDiferido, moneda)

    /**
     * Only the CtaDisp and CtaDiferido start tags are acted on, and any other tag is skipped. A
     * balance whose tag is absent keeps its previous value. If a tag occurs twice, the later value
     * wins.
     */
    override fun actualizarSaldos(xml: String): Unit {

        val xmlPP = xml.wrapInTag("xml")

        xmlPP.byteInputStream().use {
            Xml.newPullParser().apply {
                this.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                this.setInput(it, null)
                while (next() != XmlPullParser.END_DOCUMENT) {
                    if (this.eventType == XmlPullParser.START_TAG) {
                        when (this.name) {
                            "CtaDisp" -> {
                                _saldo = readDecimal(false)
                            }

                            "CtaDiferido" -> {
                                _saldoDiferido = readDecimal(false)
                            }
                        }
                    }
                }
            }
        }
    }

    //region PARCELABLE
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match TarjetaPrepagadaCreator.createFromParcel exactly.
     * statusCandado is written as its constant name, so renaming a StatusCandado entry breaks
     * reading it back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(numero)
        writeString(tipoProducto)
        writeString(descripcion)
        writeString(codigoProducto)
        moneda.writeToParcel(dest, flags)
        writeSerializable(_saldo)
        writeSerializable(_saldoDiferido)
        writeString(statusCandado.name)
        writeString(numeroCuenta)
        writeString(codigoTarjeta)
        writeInt(
            if (isTarjetaVirtual) 1
            else 0
        )

    }

    //endregion

    @Keep
    enum class StatusCandado(val codigo: Int) {
        /**
         * The parcel stores the name, not codigo.
         */
        NO_PERMITIDO(-1),
        INACTIVO(0),
        ACTIVO(1)
    }
}
