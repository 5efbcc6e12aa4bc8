package net.gardaro.samfpagomovil.main.productos.model;

import Z6.l_2;

import androidx.annotation.Keep;

import java.math.BigDecimal;

import kotlin.enums.EnumEntries;
import kotlin.text.Regex;

import net.gardaro.samfpagomovil.comun.model.Monto;

import app.resources2.StringResources;

import x5.n_2;

/**
 * Base for card products; the raw balance lives in subclasses through get_saldo and set_saldo.
 */
@Keep
public abstract class Tarjeta
        extends Producto {

    public static final TarjetaCompanion Companion = new TarjetaCompanion();
    /**
     * Anchored, and it accepts partial input: "4" to 13 digits or exactly 16 for group 1;
     * 2200–2720 plus up to 12 digits for group 2; 30/36/38/39 up to 14 digits; 34/37 up to 15.
     */
    static final Regex regexFormatoTDC
            = new Regex("^(?:(4[0-9]{0,12}|4[0-9]{15})|((?:5[1-5][0-9]{2}|2[2-6][0-9]{2}|27[01][0-9]|2720)[0-9]{0,12})|(3[0689][0-9]{0,12})|(3[47][0-9]{0,13}))$");

    @Override
    public String numeroEnmascarado() {
        // When this check on the number holds, the mask is empty rather than a lone "*".
        if (n_2.b0(getNumero())) {
            return "";
        } else {
            // A single "*" prefix whatever the number's length, followed by o0's result for 4.
            return "*" + n_2.o0(4, getNumero());
        }
    }

    public abstract BigDecimal get_saldo();

    public abstract void set_saldo(BigDecimal bigDecimal);

    public static void get_saldo$annotations() {
    }

    /**
     * A new Monto on each call pairs the current raw balance with the currency; set_saldo changes
     * the stored value.
     */
    public final Monto getSaldo() {
        return new Monto(get_saldo(), getMoneda());
    }

    public static void getSaldo$annotations() {
    }

    /**
     * Each constant carries a two-letter code and a string resource id for its display name; OTRA
     * covers anything else.
     */
    @Keep
    public enum Tipo {
        VISA("TV", StringResources.tipo_tdc_item_visa), MASTERCARD("TM", StringResources.tipo_tdc_item_master),
        DINERS_CLUB("TD", StringResources.tipo_tdc_item_diners), AMERICAN_EXPRESS("TA", StringResources.tipo_tdc_item_american),
        OTRA("TO", StringResources.tipo_tdc_item_otra);

        Tipo(final String codigo, final int idNombre) {
            this.codigo = codigo;
            this.idNombre = idNombre;
        }

        public final String getCodigo() {
            return this.codigo;
        }

        public final int getIdNombre() {
            return this.idNombre;
        }

        private final String codigo;
        private final int idNombre;

        private static final EnumEntries $ENTRIES = l_2.m(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }
}
