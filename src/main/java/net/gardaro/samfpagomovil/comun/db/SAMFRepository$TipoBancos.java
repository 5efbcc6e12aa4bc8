/*
 * Two bank-list kinds, each paired with a preference name returned by getNombrePrefs:
 * pref_bancos_p2p for PAGO_MOVIL and pref_bancos for BANCA_MOVIL. getEntries returns the entries
 * list built once at class initialization.
 */
package net.gardaro.samfpagomovil.comun.db;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Constantes para la consulta de preferencias del usuario.
 */
@Keep
public enum SAMFRepository$TipoBancos {
    PAGO_MOVIL( "pref_bancos_p2p" ),
    BANCA_MOVIL( "pref_bancos" );

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Fixed per constant by its constructor and never changed afterwards.
     */
    private final String nombrePrefs;

    SAMFRepository$TipoBancos( String nombrePrefs ) {
        this.nombrePrefs = nombrePrefs;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getNombrePrefs() {
        return nombrePrefs;
    }
}
