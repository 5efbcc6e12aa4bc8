/*
 * Declares the write side of a serializer: primitives, enums, nulls and inline values, nested
 * structures and sized collections through CompositeEncoder, and whole values handed to a Codec.
 * Only nullable-value encoding has a default body, and it chooses between writing a null marker
 * and calling the codec.
 */
package app.serialization

import app.proto.Codec
import app.registry.SerializerRegistry
import app.schema.Schema

public interface Encoder {
    public val serializersModule: SerializerRegistry

    public fun encodeBoolean(value: Boolean)

    public fun encodeByte(value: Byte)

    public fun encodeShort(value: Short)

    public fun encodeInt(value: Int)

    public fun encodeLong(value: Long)

    public fun encodeFloat(value: Float)

    public fun encodeDouble(value: Double)

    public fun encodeChar(value: Char)

    public fun encodeString(value: String)

    public fun encodeEnum(
        enumDescriptor: Schema,
        index: Int,
    )

    public fun encodeInline(descriptor: Schema): Encoder

    public fun encodeNull()

    public fun <T : Any?> encodeSerializableValue(
        serializer: Codec<T>,
        value: T,
    )

    public fun beginStructure(descriptor: Schema): CompositeEncoder

    public fun beginCollection(
        descriptor: Schema,
        collectionSize: Int,
    ): CompositeEncoder

    public fun <T : Any> encodeNullableSerializableValue(
        serializer: Codec<T>,
        value: T?,
    ) {
        // A nullable schema means the codec can write null itself, so the value is passed on even
        // when it is null; otherwise a null becomes encodeNull and any other value goes to the
        // codec.
        if (serializer.schema.nullable) {
            @Suppress("UNCHECKED_CAST")
            encodeSerializableValue(
                serializer,
                value as T,
            )
        } else if (value == null) {
            encodeNull()
        } else {
            encodeSerializableValue(
                serializer,
                value,
            )
        }
    }
}
