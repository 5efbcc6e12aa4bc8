/*
 * Lists seven error categories, from a general error to a forced close. getEntries returns a
 * cached entries list in declaration order, and @Keep preserves the enum.
 */
package net.gardaro.samfpagomovil.error.model;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum TipoError {
    ERROR_GENERAL, MANTENIMIENTO, SESION_DUPLICADA, CIERRE_SESION, ACTUALIZACION, RESET, FORZAR_CIERRE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
