/*
 * Describes a payment receipt that is serializable to JSON and parcelable for passing between
 * Android components. Custom serializers handle the date, account and amount fields. The companion
 * holds the parse and display date patterns and a lenient Json instance for decoding receipts.
 */
package net.gardaro.samfpagomovil.main.operaciones.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatter.ofPattern

@Keep
@Parcelize
@Serializable
data class ReciboBanescoPagos(
    val referencia: String,
    @Serializable(with = LocalDateTimeSerializer::class)
    val fechaHora: LocalDateTime,
    @Serializable(with = CuentaBancariaSerializer::class)
    val cuentaOrigen: CuentaBancaria,
    val nombreBeneficiario: String,
    val detalleTransaccion: String,
    @Serializable(with = MontoSerializer::class)
    val monto: Monto,
    val descripcion: String,
    val tituloOperacion: String,
) : Parcelable {

    /**
     * Recomputed on every read with the 12-hour display pattern, so 14:05:09 shows as 02:05:09
     * followed by an AM/PM marker.
     */
    val fechaHoraFormateada: String get() = fechaHora.format(formatoFechaHoraUsuario)

    companion object {

        // Internal so that code in the same module can parse the receipt's date text with this
        // pattern.
        internal val formatoFechaHoraParser: DateTimeFormatter =
            ofPattern("uuuu-MM-dd HH:mm:ss")
        private val formatoFechaHoraUsuario: DateTimeFormatter = ofPattern("dd/MM/uuuu hh:mm:ss a")

        @JvmField
        val PARSER_RECIBOS_BP = Json(from = Json.Default) {
            // Unknown JSON keys are skipped instead of making the decode fail.
            ignoreUnknownKeys = true
        }

    }

}
