/*
 * Supplies a runtime JsonNames annotation instance that holds alternative JSON key names and
 * follows the annotation contract for equality, hashing and text.
 */
package net.gardaro.samfpagomovil.main.bribera.model;

import kotlinx.serialization.json.JsonNames;

import app.util.CoreHelpers;

import java.util.Arrays;

public final class JsonNamesAnnotationServicios implements JsonNames {
    public final String[] jsonNames;

    public JsonNamesAnnotationServicios(String[] strArr) {
        this.jsonNames = strArr;
    }

    @Override
    public final Class annotationType() {
        return JsonNames.class;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any JsonNames counts as equal, not only this class, when its names match element by
        // element in the same order.
        return (obj instanceof JsonNames) && Arrays.equals(this.jsonNames, ((JsonNames) obj).names());
    }

    @Override
    public final int hashCode() {
        // Equal name arrays give equal hashes, which keeps hashCode in line with equals.
        return Arrays.hashCode(this.jsonNames) ^ 0x17afccb8;
    }

    @Override
    public final String[] names() {
        return this.jsonNames;
    }

    @Override
    public final String toString() {
        return CoreHelpers.concat3("@kotlinx.serialization.json.JsonNames(names=", Arrays.toString(this.jsonNames), ")");
    }
}
