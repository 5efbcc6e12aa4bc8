/*
 * Two transaction adapter actions; $ENTRIES is built once from values() by
 * EnumEntriesKt.enumEntries, and getEntries returns that same immutable list on every call.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Constantes para las acciones disponibles del adaptador.
 */
@Keep
public enum TransaccionAdapter$Accion {
    VER_DETALLES,
    CONSULTAR_MOVIMIENTOS_MES;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
