/*
 * Runtime instance of the kotlinx JsonNames annotation that holds alternative JSON names for a
 * property. Its equals, hashCode and toString depend only on the names array, so it can stand
 * where a reflected @JsonNames is expected.
 */
package net.gardaro.samfpagomovil.main.servicios.model;

import app.util.CoreHelpers;

import java.util.Arrays;

import kotlinx.serialization.json.JsonNames;

public final class JsonNamesAnnotation
        implements JsonNames {

    public JsonNamesAnnotation(final String[] names) {
        this.names = names;
    }

    @Override
    public final Class annotationType() {
        return JsonNames.class;
    }

    @Override
    public final boolean equals(final Object object) {
        // Equality compares array contents element by element, so the order and repetition of
        // names both matter.
        return object instanceof JsonNames && Arrays.equals(this.names, ((JsonNames) object).names());
    }

    @Override
    public final int hashCode() {
        // XORs a fixed constant with the contents hash of the array, so equal name arrays give
        // equal hashes.
        return (0x17afccb8 ^ Arrays.hashCode(this.names));
    }

    @Override
    public final String[] names() {
        // Hands back the same array the constructor received, not a copy.
        return this.names;
    }

    @Override
    public final String toString() {
        return CoreHelpers.concat("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(this.names), ")");
    }

    public final String[] names;
}
