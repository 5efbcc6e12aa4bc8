/*
 * Hand-written kotlinx.serialization serializer for SolicitudValidarPasskey.AllowCredentials. The
 * descriptor fixes four elements by index, and serialize, deserialize and childSerializers all
 * rely on that same order: 0 id, 1 type, 2 transport, 3 transports. Decoding collects fields in
 * any order, requires the three strings, and then picks one of two constructor calls depending on
 * whether transports arrived.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object AllowCredentialsSerializer : GeneratedSerializer<SolicitudValidarPasskey.AllowCredentials> {
    /**
     * The serial name is the class's full name with a dot before AllowCredentials;
     * MissingFieldException below reports it through descriptor.serialName.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey.AllowCredentials"
    ) {
        element<String>("id")
        element<String>("type")
        element<String>("transport")
        // Only transports is optional, so a decoder may reach DECODE_DONE without index 3 and
        // still succeed.
        element(
            "transports",
            ListSerializer(String.serializer()).descriptor,
            isOptional = true,
        )
    }

    /**
     * Entry i serves element i of the descriptor; keep both in step when adding a field.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        ListSerializer(String.serializer()),
    )

    /**
     * All four elements are written in index order, transports included.
     */
    override fun serialize(encoder: Encoder, value: SolicitudValidarPasskey.AllowCredentials) =
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.id)
            encodeStringElement(descriptor, 1, value.type)
            encodeStringElement(descriptor, 2, value.transport)
            encodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()), value.transports)
        }

    override fun deserialize(decoder: Decoder): SolicitudValidarPasskey.AllowCredentials =
        decoder.decodeStructure(descriptor) {
            var isDone = false
            var id: String? = null
            var type: String? = null
            var transport: String? = null
            var transports: List<String>? = null
            // Elements arrive in whatever order the format yields them; each index stores its
            // field until DECODE_DONE ends the loop.
            while (!isDone) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> id = decodeStringElement(descriptor, 0)
                    1 -> type = decodeStringElement(descriptor, 1)
                    2 -> transport = decodeStringElement(descriptor, 2)
                    // The list decoded so far is passed back as the previous value for this
                    // element.
                    3 -> transports = decodeSerializableElement(
                        descriptor,
                        3,
                        ListSerializer(String.serializer()),
                        transports
                    )

                    CompositeDecoder.DECODE_DONE -> isDone = true
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            // The required strings must all have arrived; the exception names each missing one,
            // e.g. input with only id gives the list [type, transport].
            if (id == null || type == null || transport == null) {
                throw MissingFieldException(
                    listOfNotNull(
                        "id".takeIf { id == null },
                        "type".takeIf { type == null },
                        "transport".takeIf { transport == null },
                    ),
                    descriptor.serialName
                )
            }
            // Si no llega "transports" se conserva el valor por defecto del constructor
            if (transports != null) {
                SolicitudValidarPasskey.AllowCredentials(
                    id = id,
                    type = type,
                    transport = transport,
                    transports = transports,
                )
            } else {
                SolicitudValidarPasskey.AllowCredentials(
                    id = id,
                    type = type,
                    transport = transport,
                )
            }
        }
}
