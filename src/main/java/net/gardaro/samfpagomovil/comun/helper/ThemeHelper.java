package net.gardaro.samfpagomovil.comun.helper;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Holds the app's theme choices; the enum was compiled as the top-level ThemeHelper$Tema. */
public final class ThemeHelper {
@Keep
public enum Tema {
    MODO_CLARO("light"),
    MODO_OSCURO("dark"),
    MODO_DEFECTO("default");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Fixed per constant: "light", "dark" or "default"; getLiteral returns it unchanged.
     */
    private final String literal;

    Tema(String literal) {
        this.literal = literal;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getLiteral() {
        return literal;
    }
}
}
