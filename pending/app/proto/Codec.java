/*
 * Pairs reading a value from a Decoder with writing one to an Encoder, and exposes a
 * ValidationRule as its schema.
 */
package app.proto;

import serialization.Decoder;
import app.serialization.Encoder;

import rules.ValidationRule;

public interface Codec {

    Object read(Decoder decoder);

    void write(Encoder encoder, Object obj);

    ValidationRule getSchema();
}
