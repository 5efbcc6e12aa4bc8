package net.gardaro.samfpagomovil.comun.model;

import J5.KSerializer;

import M5.Decoder;
import M5.Encoder;

import com.google.android.gms.internal.measurement.K1_2;

import L5.SerialDescriptor;

import N5.W_2;

/**
 * Serializa un entero como cadena de texto.
 */
public final class IntAsStringSerializer implements KSerializer {
    public static final IntAsStringSerializer INSTANCE = new IntAsStringSerializer();
    public static final W_2 descriptor = K1_2.a("IntAsStringSerializer", L5.e_2.m);

    @Override
    public final Object deserialize(Decoder input) {
        // Throws NumberFormatException for text that is not a valid int, such as "12a" or
        // "3000000000".
        return Integer.parseInt(input.decodeString());
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        // Any Number is truncated to int first, so 7.9 is written as "7".
        encoder.encodeString(String.valueOf(((Number) value).intValue()));
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
