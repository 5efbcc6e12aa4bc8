/*
 * Builds a JsonNames annotation object at run time, holding alternative JSON key names and
 * matching annotation rules for equality, hashing and printing.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlinx.serialization.json.JsonNames;

import app.util.CoreHelpers;

import java.util.Arrays;

public final class JsonNamesAnnotationM implements JsonNames {
    public final String[] jsonNames;

    public JsonNamesAnnotationM(String[] strArr) {
        this.jsonNames = strArr;
    }

    @Override
    public final Class annotationType() {
        return JsonNames.class;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality holds for any JsonNames, of any class, whose names match this array element by
        // element.
        return (obj instanceof JsonNames) && Arrays.equals(this.jsonNames, ((JsonNames) obj).names());
    }

    @Override
    public final int hashCode() {
        // Arrays with the same contents hash the same, keeping hashCode consistent with equals.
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
