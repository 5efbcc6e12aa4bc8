/*
 * Encodes and decodes ParametrosTalneTor with kotlinx.serialization through a hand-built
 * descriptor of seven elements, indices 0 to 6. The descriptor, childSerializers, serialize and
 * deserialize each tie every index to one property and one serializer, so adding or reordering a
 * property means editing all four together. serialize always writes all seven elements in index
 * order. deserialize takes them in whatever order the decoder reports and then requires every one.
 * JsonNames entries let a Json decoder accept an alternative key, while encoding always uses the
 * primary name.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonNames
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.productos.parsing.CuentaBancariaSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ParametrosTalneTorSerializer : GeneratedSerializer<ParametrosTalneTor> {
    /**
     * The serial name and the order of the element calls fix the indices the other methods use:
     * numeroTelefonoP2P is 0 and parametrosMonedaExtranjera is 6.
     */
    override val descriptor = buildClassSerialDescriptor(
        "net.gardaro.samfpagomovil.main.talnetor.model.ParametrosTalneTor"
    ) {
        // On decode, Json input keyed telefonoP2P also lands at index 0; output always uses
        // numeroTelefonoP2P.
        element<String>("numeroTelefonoP2P", annotations = listOf(JsonNames("telefonoP2P")))
        element("porcentajeLimitePagoExterno",
            ParametrosTalneTor.PorcentajesLimitePagoExterno.serializer().descriptor)
        element("limitesNatural", ParametrosTalneTor.Limites.serializer().descriptor)
        element("limitesJuridico", ParametrosTalneTor.Limites.serializer().descriptor)
        // The keys "cuentas" and "bancos" fill listaCuentasTalneTor and listaBancos.
        element(
            "cuentas",
            ListSerializer(CuentaBancariaSerializer).descriptor
        )
        element(
            "bancos",
            ListSerializer(Banco.serializer()).descriptor
        )
        // Input keyed PMPR decodes at index 6, the same as parametrosMonedaExtranjera.
        element(
            "parametrosMonedaExtranjera",
            ParametrosTalneTorMonedaExtranjera.serializer().descriptor,
            annotations = listOf(JsonNames("PMPR"))
        )
    }

    /**
     * Returns one serializer per descriptor index, in the same order. Indices 2 and 3 share the
     * Limites serializer because both properties have that type.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            ParametrosTalneTor.PorcentajesLimitePagoExterno.serializer(),
            ParametrosTalneTor.Limites.serializer(),
            ParametrosTalneTor.Limites.serializer(),
            ListSerializer(CuentaBancariaSerializer),
            ListSerializer(Banco.serializer()),
            ParametrosTalneTorMonedaExtranjera.serializer()
        )
    }

    /**
     * Opens one structure, writes each property at its index with the serializer listed for that
     * index, and closes it. No element is skipped, so the output always carries all seven keys.
     */
    override fun serialize(encoder: Encoder, value: ParametrosTalneTor) {
        encoder
            .beginStructure(descriptor)
            .run {
                encodeStringElement(descriptor, 0, value.numeroTelefonoP2P)
                encodeSerializableElement(
                    descriptor,
                    1,
                    ParametrosTalneTor.PorcentajesLimitePagoExterno.serializer(),
                    value.porcentajesLimitePagoExterno
                )
                encodeSerializableElement(
                    descriptor,
                    2,
                    ParametrosTalneTor.Limites.serializer(),
                    value.limitesNatural
                )
                encodeSerializableElement(
                    descriptor,
                    3,
                    ParametrosTalneTor.Limites.serializer(),
                    value.limitesJuridico
                )
                // listaCuentasTalneTor is written at index 4 under the key cuentas, with each
                // account going through CuentaBancariaSerializer.
                encodeSerializableElement(
                    descriptor,
                    4,
                    ListSerializer(CuentaBancariaSerializer),
                    value.listaCuentasTalneTor
                )
                // listaBancos is written at index 5 under the key bancos.
                encodeSerializableElement(
                    descriptor,
                    5,
                    ListSerializer(Banco.serializer()),
                    value.listaBancos
                )
                encodeSerializableElement(
                    descriptor,
                    6,
                    ParametrosTalneTorMonedaExtranjera.serializer(),
                    value.parametrosMonedaExtranjera
                )
                // endStructure must follow the last element so the encoder can close the object.
                endStructure(descriptor)
            }
    }

    /**
     * Reads elements until the decoder reports DECODE_DONE, storing each one in a nullable local.
     * It builds the object only if every local was filled.
     */
    override fun deserialize(decoder: Decoder): ParametrosTalneTor {
        return decoder
            .beginStructure(descriptor)
            .run {
                // A null in these locals means the key has not been seen yet.
                var numeroTelefonoP2P: String? = null
                var porcentajesLimitePagoExterno:
                        ParametrosTalneTor.PorcentajesLimitePagoExterno? = null
                var limitesNatural: ParametrosTalneTor.Limites? = null
                var limitesJuridico: ParametrosTalneTor.Limites? = null
                var listaCuentasTalneTor: List<CuentaBancaria>? = null
                var listaBancos: List<Banco>? = null
                var parametrosMonedaExtranjera: ParametrosTalneTorMonedaExtranjera? = null
                var decode = true
                while (decode) {
                    // The decoder yields indices in input order, not descriptor order. A payload
                    // that lists bancos before numeroTelefonoP2P therefore decodes the same way.
                    when (val decodeElementIndex = decodeElementIndex(descriptor)) {
                        DECODE_DONE -> decode = false
                        0 -> numeroTelefonoP2P = decodeStringElement(descriptor, 0)
                        // The local's current value is passed in as the previous value, so a
                        // repeated key is handed whatever was decoded for it before.
                        1 -> porcentajesLimitePagoExterno =
                            decodeSerializableElement(
                                descriptor,
                                1,
                                ParametrosTalneTor.PorcentajesLimitePagoExterno.serializer(),
                                porcentajesLimitePagoExterno
                            )

                        2 -> limitesNatural = decodeSerializableElement(
                            descriptor,
                            2,
                            ParametrosTalneTor.Limites.serializer(),
                            limitesNatural
                        )
                        3 -> limitesJuridico = decodeSerializableElement(
                            descriptor,
                            3,
                            ParametrosTalneTor.Limites.serializer(),
                            limitesJuridico
                        )
                        4 -> listaCuentasTalneTor = decodeSerializableElement(
                            descriptor,
                            4,
                            ListSerializer(CuentaBancariaSerializer),
                            listaCuentasTalneTor
                        )
                        5 -> listaBancos = decodeSerializableElement(
                            descriptor,
                            5,
                            ListSerializer(Banco.serializer()),
                            listaBancos
                        )
                        6 -> parametrosMonedaExtranjera =
                            decodeSerializableElement(
                                descriptor,
                                6,
                                ParametrosTalneTorMonedaExtranjera.serializer(),
                                parametrosMonedaExtranjera
                            )
                        else -> throw UnknownFieldException(decodeElementIndex)
                    }
                }
                // endStructure runs only after DECODE_DONE, closing the structure before the
                // object is built.
                endStructure(descriptor)

                // Each !! turns a missing key into a NullPointerException rather than a
                // serialization error. For example, input without bancos leaves listaBancos null
                // and fails here.
                ParametrosTalneTor(
                    numeroTelefonoP2P = numeroTelefonoP2P!!,
                    porcentajesLimitePagoExterno = porcentajesLimitePagoExterno!!,
                    limitesNatural = limitesNatural!!,
                    limitesJuridico = limitesJuridico!!,
                    listaCuentasTalneTor = listaCuentasTalneTor!!,
                    listaBancos = listaBancos!!,
                    parametrosMonedaExtranjera = parametrosMonedaExtranjera!!
                )
            }
    }
}
