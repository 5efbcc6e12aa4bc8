/*
 * Converts ParametrosTalneTorMonedaExtranjera to and from the flat ObjetoParser form: one list of
 * filters and one list of fund descriptions, with each description tagged "origen" or "destino".
 * Serialize flattens the product-code map and the two description lists. Deserialize regroups
 * filters by codigoProducto and descriptions by that tag, and maps each persona tag back to a
 * TipoPersona. Malformed descriptions surface as IOException.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import net.gardaro.samfpagomovil.comun.model.DescripcionesFondos
import net.gardaro.samfpagomovil.comun.model.FiltroPersona
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import java.io.IOException

// ===
// Implementación para serialización de ParametrosTalneTorMonedaExtranjera
// ===

@OptIn(ExperimentalSerializationApi::class)
internal object ParametrosMonedaExtranjeraSerializer : KSerializer<ParametrosTalneTorMonedaExtranjera> {
    /**
     * The descriptor reuses ObjetoParser's element layout under a different serial name.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor(
        "ParametrosTalneTorMonedaExtranjera.PMPRSerializer",
        ParametrosTalneTorMonedaExtranjera.ObjetoParser.serializer().descriptor
    )

    override fun serialize(encoder: Encoder, value: ParametrosTalneTorMonedaExtranjera) {
        val origenDestino =
            value.descripcionesFondos.origen.map { DescripcionesFondos.ObjetoParser("origen", it.tipoPersona.tagParser, it.valor) } +
                value.descripcionesFondos.destino.map { DescripcionesFondos.ObjetoParser("destino", it.tipoPersona.tagParser, it.valor) }
        val filtros: MutableList<FiltroPersona> = mutableListOf()
        // Filter lists are concatenated in the map's iteration order. Each FiltroPersona still
        // carries its codigoProducto, which is the key deserialize groups on.
        for (filtrosCodigoProd in value.filtrosPorCodigoProducto) { filtros.addAll(filtrosCodigoProd.value) }
        val parser = ParametrosTalneTorMonedaExtranjera.ObjetoParser(filtros, origenDestino)
        encoder.encodeSerializableValue(ParametrosTalneTorMonedaExtranjera.ObjetoParser.serializer(), parser)
    }

    override fun deserialize(decoder: Decoder): ParametrosTalneTorMonedaExtranjera {
        val objetoParser = decoder.decodeSerializableValue(ParametrosTalneTorMonedaExtranjera.ObjetoParser.serializer())
        // singleOrNull yields null, and so this IOException, when no TipoPersona has the persona
        // tag; it throws IllegalArgumentException when more than one does. Descriptions whose tipo
        // is neither origen nor destino are converted but then not used.
        val descripcionesPorTipo = objetoParser.descripciones.groupBy { it.tipo }.mapValues { (_, descrs) ->
            descrs.map { descr ->
                val tipoPersona = TipoPersona.entries.singleOrNull { it.tagParser == descr.persona }
                    ?: throw IOException("Tipo de Persona no válido: ${descr.persona}")
                DescripcionesFondos.Descripcion(tipoPersona, descr.content)
            }
        }
        val filtros = objetoParser.filtrosPersona.groupBy { it.codigoProducto }
        // Both groups must exist, so the decoded input needs at least one description of each
        // tipo.
        val origen = descripcionesPorTipo["origen"]
            ?: throw IOException("No se encrontraron descipciones para ORIGEN de los fondos.")
        val destino = descripcionesPorTipo["destino"]
            ?: throw IOException("No se encrontraron descipciones para DESTINO de los fondos.")
        val descripcionesFondos = DescripcionesFondos(origen, destino)
        return ParametrosTalneTorMonedaExtranjera(filtros, descripcionesFondos)
    }
}
