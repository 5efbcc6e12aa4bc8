/*
 * Three transaction kinds; $ENTRIES is made once from values() through j7.a_2.v, and getEntries
 * returns that same object on every call.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import androidx.annotation.Keep;

import enums.EnumEntries;

/**
 * Constantes para los tipos de transacción.
 */
@Keep
public enum TransaccionAdapter$Tipo {
    BANCA_MOVIL,
    BANCA_MOVIL_TDC,
    CONSULTA_OPERACIONES;
    private static final EnumEntries $ENTRIES = j7.a_2.v(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
