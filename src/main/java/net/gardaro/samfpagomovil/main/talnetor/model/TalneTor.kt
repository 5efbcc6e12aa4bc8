/*
 * Models a payment operation that carries origin and destination phones, an identification, a
 * receiving bank, an amount and a concept, plus an optional Venta and an optional QR scan. It is
 * written to a Parcel field by field, with a presence flag before each optional part. For JSON it
 * uses either the shared dispatcher or JSON_P2P, which renames the identification key before
 * Base64 encoding. The Venta figures start at zero and are later overwritten in place by one of
 * two parsers, one for JSON and one for an XML fragment. Both parsers require venta to be
 * non-null.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.Xml
import androidx.annotation.Keep
import app.extensions.encodeBase64
import app.extensions.readDecimal
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.BigDecimalAsStringSerializer
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import org.xmlpull.v1.XmlPullParser
import serialization.dispatcher

@Keep
@Serializable
data class TalneTor(
    val telefonoOrigen: String,
    val telefonoDestino: String,
    @JsonNames("identidad")
    val identificacion: Identificacion,
    val bancoReceptor: Banco,
    override val monto: Monto,
    val concepto: String,
    override val isBeneficiarioAfiliado: Boolean,
    val venta: Venta? = null,
    val qrSuiche7B: InfoQR.Escaneo? = null
) : Operacion() {
    override val descripcion: String get() = concepto

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any reader must consume values in this exact order. Each optional part is preceded by an int
     * flag: a null venta writes only 0, while a present one writes 1 followed by its own fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(telefonoOrigen)
        dest.writeString(telefonoDestino)
        identificacion.writeToParcel(dest, flags)
        bancoReceptor.writeToParcel(dest, flags)
        monto.writeToParcel(dest, flags)
        dest.writeString(concepto)
        // The Boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(if (isBeneficiarioAfiliado) 1 else 0)
        if (venta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            venta.writeToParcel(dest, flags)
        }

        if (qrSuiche7B == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            qrSuiche7B.writeToParcel(dest, flags)
        }

    }

    /**
     * Encodes with JSON_P2P rather than dispatcher, so the identification key is written as
     * "identidad" before Base64.
     */
    fun jsonPMCVBase64(): String {
        return JSON_P2P.encodeToString(serializer(), this)
            .encodeBase64(true)
    }

    /**
     * The Monto defaults refer to earlier constructor parameters. That is why both accounts come
     * first. Every default is zero: montoTotal uses the origin account's currency and the other
     * amounts use the destination account's. The fields are var so the parsers below can fill them
     * in place.
     */
    @Keep
    @Serializable
    data class Venta(
        val cuentaOrigen: CuentaBancaria,
        val cuentaDestino: CuentaBancaria,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var tasaVenta: BigDecimal = BigDecimal.ZERO,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var porcentajeComisionExchange: BigDecimal = BigDecimal.ZERO,
        var comisionExchange: Monto = Monto(BigDecimal.ZERO, cuentaDestino.moneda),
        var comisionTalneTor: Monto = Monto(BigDecimal.ZERO, cuentaDestino.moneda),
        var impuestoExchange: Monto = Monto(BigDecimal.ZERO, cuentaDestino.moneda),
        var impuestoTalneTor: Monto = Monto(BigDecimal.ZERO, cuentaDestino.moneda),
        var subTotal: Monto = Monto(BigDecimal.ZERO, cuentaDestino.moneda),
        var montoTotal: Monto = Monto(BigDecimal.ZERO, cuentaOrigen.moneda),
        var descripcionOrigen: String = "",
        var descripcionDestino: String = "",
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The field order here, including the two BigDecimals written as Serializable, must be
         * mirrored exactly by the code behind CREATOR.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            cuentaOrigen.writeToParcel(dest, flags)
            cuentaDestino.writeToParcel(dest, flags)
            dest.writeSerializable(tasaVenta)
            dest.writeSerializable(porcentajeComisionExchange)
            comisionExchange.writeToParcel(dest, flags)
            comisionTalneTor.writeToParcel(dest, flags)
            impuestoExchange.writeToParcel(dest, flags)
            impuestoTalneTor.writeToParcel(dest, flags)
            subTotal.writeToParcel(dest, flags)
            montoTotal.writeToParcel(dest, flags)
            dest.writeString(descripcionOrigen)
            dest.writeString(descripcionDestino)
        }

        companion object {
            @JvmField
            val CREATOR = TalneTorVentaCreator()
        }
    }

    /**
     * Flat decoding target for the JSON sale response, with each decimal carried as a string. Its
     * porcentajeComision is copied into Venta.porcentajeComisionExchange.
     */
    @Keep
    @Serializable
    data class ObjetoVenta(
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var subTotal: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var tasaVenta: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var porcentajeComision: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var comisionExchange: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var comisionTalneTor: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var montoTotal: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var impuestoExchange: BigDecimal,
        @Serializable(with = BigDecimalAsStringSerializer::class)
        var impuestoTalneTor: BigDecimal,
    )

    /**
     * If venta is null, this throws IllegalStateException before any parsing. Decoding finishes
     * before any field is assigned, so malformed JSON leaves venta unchanged. That failure is
     * logged and rethrown as an IOException that wraps the cause.
     */
    fun parsearVentaP2PMEJson(json: String) {
        val venta = this.venta
        checkNotNull(venta) { "La propiedad 'venta' no puede ser null" }

        try {
            val x = dispatcher.decodeFromString<ObjetoVenta>(json)

            // Only the total uses the origin account's currency. The subtotal, commissions and
            // taxes below use the destination account's currency.
            venta.montoTotal = Monto(x.montoTotal, venta.cuentaOrigen.moneda)
            venta.tasaVenta = x.tasaVenta

            venta.subTotal = Monto(x.subTotal, venta.cuentaDestino.moneda)
            venta.porcentajeComisionExchange = x.porcentajeComision
            venta.comisionExchange = Monto(x.comisionExchange, venta.cuentaDestino.moneda)
            venta.comisionTalneTor = Monto(x.comisionTalneTor, venta.cuentaDestino.moneda)
            venta.impuestoExchange = Monto(x.impuestoExchange, venta.cuentaDestino.moneda)
            venta.impuestoTalneTor = Monto(x.impuestoTalneTor, venta.cuentaDestino.moneda)
        } catch (ex: Exception) {
            Log.e(TAG, "Error JSON.decodeFromString()", ex)
            throw IOException("Error parseando venta para pago móvil", ex)
        }
    }

    /**
     * The fragment is wrapped in an <xml> root so that several sibling elements form one document.
     * Tags that are absent leave their value at zero, and unknown tags are ignored. Unlike the
     * JSON path, parser errors are not wrapped here.
     */
    fun parsearVentaTalneTorMonedaExtranjera(xml: String) {
        val venta = this.venta
        checkNotNull(venta) { "La propiedad 'venta' no puede ser null" }

        ByteArrayInputStream("<xml>$xml</xml>".toByteArray()).use { input ->
            val parser: XmlPullParser = Xml.newPullParser()
            // Namespace processing is off, so parser.name is the literal tag text that the when
            // below matches against.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect it from the input. Kotlin's toByteArray()
            // produces UTF-8.
            parser.setInput(input, null)

            var totalAmount = BigDecimal.ZERO
            var amountBs = BigDecimal.ZERO
            var commission = BigDecimal.ZERO
            var percentage = BigDecimal.ZERO
            var percentageTaxIGTF = BigDecimal.ZERO
            var bankTransactionTax = BigDecimal.ZERO
            var taxMesaDeCambiosIGTF = BigDecimal.ZERO
            var exchangeRate = BigDecimal.ZERO

            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags matter. Text and end events are skipped, so if a tag appears
                // twice, the last value read wins.
                if (parser.eventType != XmlPullParser.START_TAG) continue

                when (parser.name) {
                    "TotalAmounttoCredit" -> totalAmount = parser.readDecimal(false)
                    "AmountBS" -> amountBs = parser.readDecimal(false)
                    "BankTransactionTax" -> bankTransactionTax = parser.readDecimal(false)
                    "CommissionBS" -> commission = parser.readDecimal(false)

                    "ImpuestoMetodoIGTF" -> percentageTaxIGTF =
                        parser.readDecimal(false)

                    "ImpuestoMesaIGTF" -> taxMesaDeCambiosIGTF =
                        parser.readDecimal(false)

                    "Percentage" -> percentage =
                        parser.readDecimal(false)

                    "ExchangeRate" -> exchangeRate = parser.readDecimal(false)
                }
            }

            // All fields are assigned only after the whole document has been read. For example, an
            // input with only <AmountBS>10</AmountBS> sets subTotal to 10 and resets every other
            // figure to zero.
            venta.montoTotal = Monto(totalAmount, venta.cuentaOrigen.moneda)
            venta.tasaVenta = exchangeRate

            venta.subTotal = Monto(amountBs, venta.cuentaDestino.moneda)
            venta.porcentajeComisionExchange = percentage
            venta.comisionExchange = Monto(commission, venta.cuentaDestino.moneda)
            // BankTransactionTax goes to comisionTalneTor, ImpuestoMesaIGTF to impuestoExchange,
            // and ImpuestoMetodoIGTF to impuestoTalneTor, so the XML names do not line up one to
            // one with the field names.
            venta.comisionTalneTor = Monto(bankTransactionTax, venta.cuentaDestino.moneda)
            venta.impuestoExchange = Monto(taxMesaDeCambiosIGTF, venta.cuentaDestino.moneda)
            venta.impuestoTalneTor = Monto(percentageTaxIGTF, venta.cuentaDestino.moneda)
        }
    }

    /**
     * Encodes with dispatcher, so the JSON_P2P renaming is not applied. The class serializer
     * produces an object, which jsonObject then unwraps.
     */
    fun toJsonObject(): JsonObject = dispatcher.encodeToJsonElement(serializer(), this).jsonObject

    companion object {
        private const val TAG = "TalneTor"

        /**
         * Inherits every setting from dispatcher and replaces only the naming strategy. That
         * strategy maps any serial name "identificacion", in this class or a nested one, to
         * "identidad" and leaves all other names as they are.
         */
        private val JSON_P2P = Json(dispatcher) {
            namingStrategy = JsonNamingStrategy { descriptor, index, name ->
                when (name) {
                    "identificacion" -> "identidad"
                    else -> name
                }
            }
        }

        @JvmField
        val CREATOR = TalneTorCreator()
    }

}
