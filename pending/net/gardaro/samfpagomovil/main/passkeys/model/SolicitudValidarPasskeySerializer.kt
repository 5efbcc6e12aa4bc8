/*
 * Hand-written kotlinx.serialization serializer for SolicitudValidarPasskey, with six elements at
 * fixed indices: challenge, allowCredentials, timeout, userVerification, relyingParty, rpId.
 * Credential lists go through AllowCredentialsSerializer and the relying party through
 * RelyingPartySerializer. Decoding requires challenge, allowCredentials and relyingParty, then
 * chooses among eight constructor calls according to which of the three optional fields arrived.
 */
package net.gardaro.samfpagomovil.main.passkeys.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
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
object SolicitudValidarPasskeySerializer : GeneratedSerializer<SolicitudValidarPasskey> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey"
    ) {
        element<String>("challenge")
        element("allowCredentials", ListSerializer(AllowCredentialsSerializer).descriptor)
        // timeout is both nullable and optional, so an absent timeout and an explicit null are
        // distinct inputs; decoding tracks the difference with timeoutPresente.
        element("timeout", Long.serializer().nullable.descriptor, isOptional = true)
        element<String>("userVerification", isOptional = true)
        element("relyingParty", RelyingPartySerializer.descriptor)
        // userVerification and rpId are optional but non-null String elements, so their absence
        // shows as their variables staying null after decoding.
        element<String>("rpId", isOptional = true)
    }

    /**
     * Entry i matches descriptor element i; timeout's entry is the nullable Long serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        ListSerializer(AllowCredentialsSerializer),
        Long.serializer().nullable,
        String.serializer(),
        RelyingPartySerializer,
        String.serializer(),
    )

    override fun serialize(encoder: Encoder, value: SolicitudValidarPasskey) =
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.challenge)
            encodeSerializableElement(descriptor, 1, ListSerializer(AllowCredentialsSerializer), value.allowCredentials)
            // A null timeout is handed to the encoder as a null value for element 2 rather than
            // skipped.
            encodeNullableSerializableElement(descriptor, 2, Long.serializer(), value.timeout)
            encodeStringElement(descriptor, 3, value.userVerification)
            encodeSerializableElement(descriptor, 4, RelyingPartySerializer, value.relyingParty)
            encodeStringElement(descriptor, 5, value.rpId)
        }

    /**
     * Decodes elements until DECODE_DONE, throwing on any index outside 0 to 5.
     */
    override fun deserialize(decoder: Decoder): SolicitudValidarPasskey = decoder.decodeStructure(descriptor) {
        var isDone = false
        var challenge: String? = null
        var allowCredentials: List<SolicitudValidarPasskey.AllowCredentials>? = null
        var timeout: Long? = null
        // Set whenever element 2 is read, even as null, so an explicit null timeout can be told
        // apart from a missing one.
        var timeoutPresente = false
        var userVerification: String? = null
        var relyingParty: SolicitudValidarPasskey.RelyingParty? = null
        var rpId: String? = null
        while (!isDone) {
            when (val index = decodeElementIndex(descriptor)) {
                0 -> challenge = decodeStringElement(descriptor, 0)
                1 -> allowCredentials = decodeSerializableElement(
                    descriptor,
                    1,
                    ListSerializer(AllowCredentialsSerializer),
                    allowCredentials
                )
                2 -> {
                    // decodeNullableSerializableElement returns null for an explicit null, which
                    // the timeout variable alone could not distinguish from never reading it.
                    timeout = decodeNullableSerializableElement(descriptor, 2, Long.serializer(), timeout)
                    timeoutPresente = true
                }
                3 -> userVerification = decodeStringElement(descriptor, 3)
                // relyingParty is decoded by RelyingPartySerializer, with the value so far passed
                // back as for the credential list.
                4 -> relyingParty = decodeSerializableElement(
                    descriptor,
                    4,
                    RelyingPartySerializer,
                    relyingParty
                )

                5 -> rpId = decodeStringElement(descriptor, 5)
                CompositeDecoder.DECODE_DONE -> isDone = true
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        // Missing required fields are reported together, e.g. input with only challenge names
        // allowCredentials and relyingParty.
        if (challenge == null || allowCredentials == null || relyingParty == null) {
            throw MissingFieldException(
                listOfNotNull(
                    "challenge".takeIf { challenge == null },
                    "allowCredentials".takeIf { allowCredentials == null },
                    "relyingParty".takeIf { relyingParty == null },
                ),
                descriptor.serialName
            )
        }

        // Los campos opcionales ausentes conservan el valor por defecto del constructor
        when {
            // The eight branches cover every combination of the three optional fields, checked
            // from most to fewest present. An input with timeout null makes timeoutPresente true,
            // so the null is passed and replaces the constructor's timeout default; with no
            // timeout key, timeout is not passed at all.
            timeoutPresente && userVerification != null && rpId != null -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials, timeout = timeout,
                userVerification = userVerification, relyingParty = relyingParty, rpId = rpId,
            )
            timeoutPresente && userVerification != null -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials, timeout = timeout,
                userVerification = userVerification, relyingParty = relyingParty,
            )
            timeoutPresente && rpId != null -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials, timeout = timeout,
                relyingParty = relyingParty, rpId = rpId,
            )
            // Among the optional fields only timeout arrived, e.g. input with neither
            // userVerification nor rpId.
            timeoutPresente -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials, timeout = timeout,
                relyingParty = relyingParty,
            )
            userVerification != null && rpId != null -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials,
                userVerification = userVerification, relyingParty = relyingParty, rpId = rpId,
            )
            // Example: input with userVerification but no timeout and no rpId lands here.
            userVerification != null -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials,
                userVerification = userVerification, relyingParty = relyingParty,
            )
            rpId != null -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials,
                relyingParty = relyingParty, rpId = rpId,
            )
            else -> SolicitudValidarPasskey(
                challenge = challenge, allowCredentials = allowCredentials,
                relyingParty = relyingParty,
            )
        }
    }
}
