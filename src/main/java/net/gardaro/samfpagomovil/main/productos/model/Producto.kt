/*
 * Declares the abstract base for a customer product: subclasses supply the identifying strings,
 * the currency and the logic that refreshes balances from an XML fragment and masks the number.
 * The base derives the foreign-currency flag and the user-facing label from these members. The
 * companion holds XML element names shared by the product parsers.
 */
package net.gardaro.samfpagomovil.main.productos.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.model.Moneda

@Keep
@Serializable
abstract class Producto() : Parcelable {
  abstract val tipoProducto: String
  abstract val numero: String
  abstract val descripcion: String
  abstract val codigoProducto: String
  abstract val moneda: Moneda

  /**
   * True for any currency other than BOLIVARES, and recomputed on each read from the current
   * moneda.
   */
  val isMonedaExtranjera: Boolean get() = moneda != Moneda.BOLIVARES

  abstract fun actualizarSaldos(xml: String)
  abstract fun numeroEnmascarado(): String
  /**
   * Joins the description and the masked number with one space, e.g. "Visa" and "****1234" give
   * "Visa ****1234".
   */
  fun formateadoUsuario(): String = "$descripcion ${numeroEnmascarado()}"

  companion object {
    private const val TAG_PRODUCTOS = "Productos"
    const val TAG_PRODUCTO = "Datosproducto"
    const val TAG_TARJETAS_PREPAGADAS = "TP"
    const val TAG_TARJETAS_DE_CREDITO = "TDC"
    const val TAG_CUENTAS_BANCARIAS = "ACCT"
    private const val TAG_BANCA_MOVIL_NACIONAL = "BMU"
    private const val TAG_BANCA_MOVIL_EXTRANJERA = "BME"
    private const val TAG_LPCL = "lpcl"
    private const val TAG_LPCC = "lpcc"

    @JvmField
    val TAGS_LISTAR_PRODUCTOS = arrayOf(TAG_LPCL, TAG_LPCC)

    const val TAG_NUMERO_PRODUCTO = "NroProducto"
    const val TAG_NUMERO_PRODUCTO_COMPLETO = "NroProductoCompleto"
    const val TAG_CODIGO_PRODUCTO = "CodigoProducto"
    const val TAG_DESC_PRODUCTO = "DescProducto"
    const val TAG_ID_PRODUCTO = "IDproducto"
    const val TAG_SALDO_DISPONIBLE = "DispProducto"
    const val TAG_MONEDA_CUENTA = "currency"
  }
}
