/*
 * Implements the JsonNames annotation interface as an ordinary object that holds an array of
 * alternative names, so the annotation can be created at runtime. Equality and hashing both follow
 * the contents of the array.
 */
package net.gardaro.samfpagomovil.comun.model;

import java.util.Arrays;

import O5.JsonNames;

public final class JsonNamesImpl implements JsonNames {
    public final String[] names;

    public JsonNamesImpl(String[] names) {
        this.names = names;
    }

    @Override
    public final Class annotationType() {
        return JsonNames.class;
    }

    /** Igual que el hashCode de una anotación: (127 * "names".hashCode()) ^ hash del arreglo. */
    @Override
    public final int hashCode() {
        return Arrays.hashCode(names) ^ 0x17afccb8;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof JsonNames) {
            JsonNames jsonNames = (JsonNames) other;
            // The comparison goes element by element against any JsonNames, so another
            // implementation whose names() also returns {"id","code"} counts as equal.
            if (Arrays.equals(names, jsonNames.names())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String[] names() {
        return names;
    }

    @Override
    public final String toString() {
        return M0.a_2.l("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(names), ")");
    }
}
