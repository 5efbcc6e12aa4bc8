package net.gardaro.samfpagomovil.comun.helper;

import Z6.l_2;

import androidx.annotation.Keep;

import j5.EnumEntries;

@Keep
public enum ThemeHelper$Tema {
    MODO_CLARO("light"),
    MODO_OSCURO("dark"),
    MODO_DEFECTO("default");

    private static final EnumEntries $ENTRIES = l_2.m(values());
    /**
     * Fixed per constant: "light", "dark" or "default"; getLiteral returns it unchanged.
     */
    private final String literal;

    ThemeHelper$Tema(String literal) {
        this.literal = literal;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getLiteral() {
        return literal;
    }
}
