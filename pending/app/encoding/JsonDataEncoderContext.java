/*
 * Serialises Java values as JSON through an Android JsonWriter, picking each value's JSON shape
 * from its runtime type. encodeValue does the dispatch: it recurses into arrays, collections and
 * String-keyed maps, then tries an encoder registered for the exact class in objectEncoders, then
 * in valueEncoders, then writes enums by name and hands anything else to fallbackEncoder. Those
 * encoders receive this context and write back into the one shared writer through encodeField and
 * the interface methods a to e.
 */
package app.encoding;

import T3.b_2;
import T3.c_2;
import T3.d_2;
import T3.e_2;
import T3.f;
import T3.g_2;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class JsonDataEncoderContext implements e_2, g_2 {
    public final d_2 fallbackEncoder;
    public final boolean ignoreNullValues;
    public final boolean open;
    /**
     * Both encoder maps are looked up by the value's exact runtime class, so an entry for a
     * superclass or interface never matches a subclass instance.
     */
    public final Map<Class<?>, d_2> objectEncoders;
    public final Map<Class<?>, f> valueEncoders;
    public final JsonWriter writer;

    /**
     * The maps are stored without copying, so later changes by the caller are visible here; this
     * class never flushes or closes the writer.
     */
    public JsonDataEncoderContext(BufferedWriter bufferedWriter, HashMap objectEncoders, HashMap valueEncoders, MapEntryEncoder fallbackEncoder, boolean ignoreNullValues) {
        open = true;
        writer = new JsonWriter(bufferedWriter);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * With ignoreNullValues false, encodeField(null, "x") writes "x":null; with it true, nothing
     * is written, not even the name. Returns this so calls can be chained.
     */
    public final JsonDataEncoderContext encodeField(Object value, String name) throws IOException {
        if (!ignoreNullValues) {
            ensureOpen();
            writer.name(name);
            if (value == null) {
                writer.nullValue();
            } else {
                encodeValue(value);
            }
        } else if (value != null) {
            ensureOpen();
            writer.name(name);
            encodeValue(value);
        }
        return this;
    }

    @Override
    public final e_2 a(c_2 fieldDescriptor, Object value) throws IOException {
        return encodeField(value, fieldDescriptor.a);
    }

    @Override
    public final g_2 c(String value) throws IOException {
        ensureOpen();
        writer.value(value);
        return this;
    }

    @Override
    public final g_2 d(boolean value) throws IOException {
        ensureOpen();
        writer.value(value);
        return this;
    }

    /**
     * The int is widened to long before writing; primitives have no null case, so ignoreNullValues
     * does not apply here or in e.
     */
    @Override
    public final e_2 b(c_2 fieldDescriptor, int value) throws IOException {
        String name = fieldDescriptor.a;
        ensureOpen();
        writer.name(name);
        ensureOpen();
        writer.value((long) value);
        return this;
    }

    @Override
    public final e_2 e(c_2 fieldDescriptor, long value) throws IOException {
        String name = fieldDescriptor.a;
        ensureOpen();
        writer.name(name);
        ensureOpen();
        writer.value(value);
        return this;
    }

    public final void ensureOpen() {
        if (!open) {
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }

    /**
     * The order of the checks decides the output: Numbers, arrays, Collections and Maps return
     * before either encoder map is consulted, so registered encoders for those types are never
     * reached, while an enum with a registered encoder is not written by its name.
     */
    public final JsonDataEncoderContext encodeValue(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return this;
        }
        if (value instanceof Number) {
            writer.value((Number) value);
            return this;
        }
        JsonWriter jsonWriter = writer;
        if (value.getClass().isArray()) {
            // byte[] is caught before the generic array branch, so it becomes one Base64 string
            // instead of an array of numbers; flag 2 is Base64.NO_WRAP, so the string has no line
            // breaks. Example: the bytes {1, 2, 3} become "AQID".
            if (value instanceof byte[]) {
                ensureOpen();
                String encodeToString = Base64.encodeToString((byte[]) value, 2);
                jsonWriter.value(encodeToString);
                return this;
            }
            jsonWriter.beginArray();
            if (value instanceof int[]) {
                int[] ints = (int[]) value;
                int length = ints.length;
                for (int i = 0; i < length; i++) {
                    jsonWriter.value(ints[i]);
                }
            } else if (value instanceof long[]) {
                long[] longs = (long[]) value;
                int length = longs.length;
                for (int i = 0; i < length; i++) {
                    long element = longs[i];
                    ensureOpen();
                    jsonWriter.value(element);
                }
            } else if (value instanceof double[]) {
                double[] doubles = (double[]) value;
                int length = doubles.length;
                for (int i = 0; i < length; i++) {
                    jsonWriter.value(doubles[i]);
                }
            } else if (value instanceof boolean[]) {
                boolean[] booleans = (boolean[]) value;
                int length = booleans.length;
                for (int i = 0; i < length; i++) {
                    jsonWriter.value(booleans[i]);
                }
            } else if (value instanceof Number[]) {
                Number[] numbers = (Number[]) value;
                int length = numbers.length;
                for (int i = 0; i < length; i++) {
                    encodeValue(numbers[i]);
                }
            } else {
                // Elements recurse through encodeValue, so null elements become JSON null and
                // nested arrays nest: an Object[] holding int[]{1, 2} and int[]{3} gives
                // [[1,2],[3]].
                Object[] objects = (Object[]) value;
                int length = objects.length;
                for (int i = 0; i < length; i++) {
                    encodeValue(objects[i]);
                }
            }
            jsonWriter.endArray();
            return this;
        }
        if (value instanceof Collection) {
            jsonWriter.beginArray();
            Iterator it = ((Collection) value).iterator();
            while (it.hasNext()) {
                encodeValue(it.next());
            }
            jsonWriter.endArray();
            return this;
        }
        // Entries are written through encodeField, so ignoreNullValues also drops entries whose
        // value is null; a non-String key fails the cast and is rethrown as b_2 carrying the key,
        // its class and the original exception.
        if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                Object key = entry.getKey();
                try {
                    String name = (String) key;
                    encodeField(entry.getValue(), name);
                } catch (ClassCastException e) {
                    throw new b_2(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", new Object[]{key, key.getClass()}), e);
                }
            }
            jsonWriter.endObject();
            return this;
        }
        d_2 objectEncoder = objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            jsonWriter.beginObject();
            objectEncoder.a(value, this);
            jsonWriter.endObject();
            return this;
        }
        // A value encoder gets no surrounding object, so whatever it writes stands as a bare value
        // at the current position.
        f valueEncoder = valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            valueEncoder.a(value, this);
            return this;
        }
        if (value instanceof Enum) {
            String name = ((Enum) value).name();
            ensureOpen();
            jsonWriter.value(name);
            return this;
        }
        // With a MapEntryEncoder of type 0 as fallback, an object that has no registered encoder
        // throws b_2 naming its class.
        jsonWriter.beginObject();
        fallbackEncoder.a(value, this);
        jsonWriter.endObject();
        return this;
    }
}
