/*
 * Writes an integer to serialized output as a string and parses it back from a string on input.
 */
package net.gardaro.samfpagomovil.comun.model;

import kotlinx.serialization.KSerializer;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

/**
 * Serializa un entero como cadena de texto.
 */
public final class IntAsStringSerializer implements KSerializer<Object> {
    public static final IntAsStringSerializer INSTANCE = new IntAsStringSerializer();
    /**
     * The STRING kind makes formats treat the value as text, so 42 is written as "42".
     */
    public static final SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("IntAsStringSerializer", PrimitiveKind.STRING.INSTANCE);

    @Override
    public final Object deserialize(Decoder input) {
        // Input that is not a plain integer, such as "12a" or "", throws NumberFormatException.
        return Integer.parseInt(input.decodeString());
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // The value must be a Number, and intValue truncates it, so 3.9 becomes "3" and
        // 4294967297L wraps to "1".
        encoder.encodeString(String.valueOf(((Number) value).intValue()));
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
