package net.gardaro.samfpagomovil.main.qr.model;

import Z6.l_2;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;

@Keep
public enum TipoEscaneoQR {
    REALIZAR_PAGO_MOVIL,
    CREAR_PAGO_FRECUENTE,
    TRANSFERENCIA_MONEDA_EXTRANJERA;

    private static final EnumEntries $ENTRIES = l_2.m(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
