package net.gardaro.samfpagomovil.comun.db;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Constantes para las acciones de inserción, actualización y eliminación.
 */
@Keep
enum SAMFRepository$OperacionBD {
    INSERTAR,
    ACTUALIZAR,
    ELIMINAR;

    /**
     * Built once from values(), so getEntries returns the same object every time.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
