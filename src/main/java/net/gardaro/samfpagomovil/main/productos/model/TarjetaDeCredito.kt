/*
 * Models a credit card whose balance, limit, available credit, minimum payment, last statement
 * amount and due date live in mutable backing fields. actualizarSaldos overwrites these fields
 * from an XML fragment. The public getters wrap the amounts with the card's currency as Monto on
 * each read, so they reflect the latest update. writeToParcel and CREATOR must agree field by
 * field and in the same order, since a Parcel carries no field names.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Xml
import androidx.annotation.Keep
import app.extensions.readDecimal
import app.extensions.readText
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Monto
import org.xmlpull.v1.XmlPullParser
import java.math.BigDecimal

@Keep
data class TarjetaDeCredito(
  override val numero: String,
  override val tipoProducto: String,
  override val descripcion: String,
  override val codigoProducto: String,
  override val moneda: Moneda,
  override var _saldo: BigDecimal,
  internal var _limiteCredito: BigDecimal,
  internal var _creditoDisponible: BigDecimal,
  internal var _pagoMinimo: BigDecimal,
  internal var _montoUltimaFacturacion: BigDecimal,
  internal var _fechaLimitePago: String,
  var hasDetallesTDC1: Boolean = false,
  var hasDetallesTDC2: Boolean = false,
) : Tarjeta() {

  val limiteCredito get() = Monto(_limiteCredito, moneda)
  val creditoDisponible get() = Monto(_creditoDisponible, moneda)
  val pagoMinimo get() = Monto(_pagoMinimo, moneda)
  val montoUltimaFacturacion get() = Monto(_montoUltimaFacturacion, moneda)
  val fechaLimitePago get() = _fechaLimitePago

  /**
   * Visits every start tag and updates only the fields whose element names match. Unknown elements
   * are skipped, fields missing from the fragment keep their previous values, and a repeated
   * element leaves the value of its last occurrence.
   */
  override fun actualizarSaldos(xml: String) {
    // The fragment is wrapped in a root element so it parses as a single document
    "<xml>$xml</xml>"
      .toByteArray()
      .inputStream()
      .use { inputStream ->
        val parser = Xml
          .newPullParser()
          .apply {
            // With namespaces off, parser.name is the raw tag including any prefix, so a prefixed
            // element would not match the names below.
            setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect it; toByteArray encoded the text as UTF-8.
            setInput(inputStream, null)
          }
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
          if (parser.eventType == XmlPullParser.START_TAG) {
            val nombre = parser.name
            when (nombre) {
              "SaldoActual" -> _saldo = parser.readDecimal(false)
              "LimiteCredito" -> _limiteCredito = parser.readDecimal(false)
              "CreditoDisponible" -> _creditoDisponible = parser.readDecimal(false)
              "PagoMinimo" -> _pagoMinimo = parser.readDecimal(false)
              "UltimaFacturacion" -> _montoUltimaFacturacion = parser.readDecimal(false)
              "FechaLimite" -> _fechaLimitePago = parser.readText()
            }
          }
        }
      }
  }

  override fun describeContents(): Int = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(numero)
    dest.writeString(tipoProducto)
    dest.writeString(descripcion)
    dest.writeString(codigoProducto)
    moneda.writeToParcel(dest, flags)
    // BigDecimal is Serializable, so the amounts go through Java serialization and are cast back
    // when read.
    dest.writeSerializable(_saldo)
    dest.writeSerializable(_limiteCredito)
    dest.writeSerializable(_creditoDisponible)
    dest.writeSerializable(_pagoMinimo)
    dest.writeSerializable(_montoUltimaFacturacion)
    dest.writeString(_fechaLimitePago)
    // Booleans are written as 1 or 0, and the creator treats any non-zero value as true.
    dest.writeInt(if (hasDetallesTDC1) 1 else 0)
    dest.writeInt(if (hasDetallesTDC2) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TarjetaDeCredito> = object : Parcelable.Creator<TarjetaDeCredito> {
      override fun createFromParcel(parcel: Parcel): TarjetaDeCredito = TarjetaDeCredito(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        Moneda.CREATOR.createFromParcel(parcel),
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readSerializable() as BigDecimal,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
      )

      override fun newArray(size: Int): Array<TarjetaDeCredito?> = arrayOfNulls(size)
    }

    /**
     * A static entry point for Java callers. The fully qualified name targets the top-level
     * function of the same name, which this member would otherwise shadow, turning the call into
     * recursion.
     */
    @JvmStatic
    fun crearTarjetaCredito(numero: String, tipo: Tarjeta.Tipo) =
      net.gardaro.samfpagomovil.main.productos.model.crearTarjetaCredito(numero, tipo)

    const val TAG_TDC_DETALLES_1 = "CreditCardTransactions"
    const val TAG_TDC_DETALLES_2 = "CreditCardBalance"
    private const val TAG_ITEM_DETALLE_TDC = "Account"
    /**
     * Detail items identify their product with the same name that Producto uses for the
     * product-number element.
     */
    private const val ATTR_NUMERO_ITEM_DETALLE_TDC = TAG_NUMERO_PRODUCTO
  }
}
