package net.gardaro.samfpagomovil.main.productos.model

import androidx.annotation.Keep

import java.math.BigDecimal

import net.gardaro.samfpagomovil.comun.model.Monto

import app.resources2.StringResources

/**
 * Base for card products; the raw balance lives in subclasses through _saldo.
 */
@Keep
abstract class Tarjeta : Producto() {

    companion object {
        /**
         * Anchored, and it accepts partial input: "4" to 13 digits or exactly 16 for group 1;
         * 2200–2720 plus up to 12 digits for group 2; 30/36/38/39 up to 14 digits; 34/37 up to 15.
         */
        @JvmField
        val regexFormatoTDC =
            Regex("^(?:(4[0-9]{0,12}|4[0-9]{15})|((?:5[1-5][0-9]{2}|2[2-6][0-9]{2}|27[01][0-9]|2720)[0-9]{0,12})|(3[0689][0-9]{0,12})|(3[47][0-9]{0,13}))$")
    }

    override fun numeroEnmascarado(): String {
        // When the number is blank, the mask is empty rather than a lone "*".
        return if (numero.isBlank()) {
            ""
        } else {
            // A single "*" prefix whatever the number's length, followed by its last 4 digits.
            "*" + numero.takeLast(4)
        }
    }

    abstract var _saldo: BigDecimal

    /**
     * A new Monto on each call pairs the current raw balance with the currency; setting _saldo
     * changes the stored value.
     */
    val saldo: Monto
        get() = Monto(_saldo, moneda)

    /**
     * Each constant carries a two-letter code and a string resource id for its display name; OTRA
     * covers anything else.
     */
    @Keep
    enum class Tipo(val codigo: String, val idNombre: Int) {
        VISA("TV", StringResources.tipo_tdc_item_visa), MASTERCARD("TM", StringResources.tipo_tdc_item_master),
        DINERS_CLUB("TD", StringResources.tipo_tdc_item_diners), AMERICAN_EXPRESS("TA", StringResources.tipo_tdc_item_american),
        OTRA("TO", StringResources.tipo_tdc_item_otra);
    }
}
