/*
 * Person kinds, each with a parser tag and the identification types it allows: NATURAL ("PN")
 * allows VENEZOLANO, EXTRANJERO and PASAPORTE; JURIDICO ("PJ") allows JURIDICO and GOBIERNO;
 * CUALQUIERA ("*") allows every Identificacion.Tipo entry.
 */
package net.gardaro.samfpagomovil.comun.model;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import java.util.Arrays;

import java.util.List;

/**
 * Constantes para los tipos de contacto disponibles.
 */
@Keep
public enum TipoPersona {
    /**
     * Arrays.asList gives fixed-size lists, so adding to or removing from these lists throws
     * UnsupportedOperationException.
     */
    NATURAL( "PN" , Arrays.asList(new Identificacion.Tipo[]{Identificacion.Tipo.VENEZOLANO, Identificacion.Tipo.EXTRANJERO, Identificacion.Tipo.PASAPORTE} ) ),
    JURIDICO( "PJ" , Arrays.asList(new Identificacion.Tipo[]{Identificacion.Tipo.JURIDICO, Identificacion.Tipo.GOBIERNO} ) ),
    /**
     * CUALQUIERA reuses Identificacion.Tipo's own entries list, so it follows that enum's
     * constants and their order.
     */
    CUALQUIERA( "*" , Identificacion.Tipo.getEntries() );

    private final String tagParser;
    private final java.util.List<Identificacion.Tipo> tiposIdentificacion;

    private final static EnumEntries<TipoPersona> $ENTRIES;

    static
    {
        // The entries are set once, when the enum class is initialized.
        $ENTRIES = EnumEntriesKt.enumEntries( values() );
    }

    TipoPersona( String tagParser , List<? extends Identificacion.Tipo> tiposIdentificacion ) {
        this.tagParser = tagParser;
        // The unchecked cast only widens the static type; the list handed in is stored and later
        // returned by getTiposIdentificacion as the same object.
        this.tiposIdentificacion = (List<Identificacion.Tipo>) tiposIdentificacion;
    }

    public static EnumEntries<TipoPersona> getEntries() {
        return $ENTRIES;
    }

    public final String getTagParser() {
        return tagParser;
    }

    public final List<Identificacion.Tipo> getTiposIdentificacion() {
        return tiposIdentificacion;
    }
}
