/*
 * Kinds of QR scan flow: mobile payment, creating a frequent payment, or a foreign-currency
 * transfer. @Keep preserves the constants, and getEntries returns a list built once.
 */
package net.gardaro.samfpagomovil.main.qr.model;

import kotlin.enums.EnumEntriesKt;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

@Keep
public enum TipoEscaneoQR {
    REALIZAR_PAGO_MOVIL,
    CREAR_PAGO_FRECUENTE,
    TRANSFERENCIA_MONEDA_EXTRANJERA;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
