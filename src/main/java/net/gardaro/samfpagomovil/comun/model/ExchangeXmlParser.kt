/*
 * Reads exchange configuration sections from an XmlPullParser through extension functions.
 * parseDescripciones, parseServicioCambios and parseProductosPorTipo each need the parser on their
 * section's start tag, checked with require. Each walks child start tags until an end tag and
 * fills a LinkedHashMap. parseDescripciones hands each exchange type element to
 * parseDescripcionesFondos. Most sections send unrecognised elements to skipElement. Missing
 * required data raises IOException, while an enum value that matches nothing raises
 * NoSuchElementException.
 */
package net.gardaro.samfpagomovil.comun.model

import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.skipElement
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.math.BigDecimal

object ExchangeXmlParser {
    /**
     * Lee las descripciones de los fondos de origen y destino.
     */
    fun XmlPullParser.parseDescripcionesFondos(): DescripcionesFondos {
        // Descriptions are split by their tipo attribute into origin and destination lists,
        // keeping document order.
        val fondosOrigen = mutableListOf<DescripcionesFondos.Descripcion>()
        val fondosDestino = mutableListOf<DescripcionesFondos.Descripcion>()

        // Reading stops at the first END_TAG the loop sees, and parseDescripcionesFondos returns
        // with the parser on it.
        while (next() != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG && name == "desc") {
                // A persona value that matches no TipoPersona.tagParser makes first throw
                // NoSuchElementException, not IOException.
                val persona = TipoPersona.entries.first {
                    it.tagParser == getAttributeValue(null, "persona")
                }
                // Attributes are only available while the parser sits on the start tag, so tipo
                // and persona are taken before readText moves the parser on.
                val tipo = getAttributeValue(null, "tipo")
                val descripcion = DescripcionesFondos.Descripcion(persona, readText())

                // A missing tipo attribute is null and also lands in the else branch, giving the
                // message "...valor 'null'...".
                when (tipo) {
                    "origen" -> fondosOrigen.add(descripcion)
                    "destino" -> fondosDestino.add(descripcion)
                    else -> throw IOException("Atributo 'tipo' con valor '$tipo' no reconocido")
                }
            }
        }

        return DescripcionesFondos(fondosOrigen, fondosDestino)
    }

    /**
     * Parsea las descripciones para todos los tipos de exchange.
     */
    fun XmlPullParser.parseDescripciones(): LinkedHashMap<Exchange.Tipo, DescripcionesFondos> {
        // require throws XmlPullParserException unless the current event is a START_TAG named
        // Descripciones; the null namespace is not checked.
        require(XmlPullParser.START_TAG, null, "Descripciones")

        // Every Exchange.Tipo starts as VACIO, in enum order. Types absent from the XML can then
        // be found by the completeness check below, and the map's order never depends on the XML.
        val descripcionesMap = Exchange.Tipo.entries
            .associateWithTo(LinkedHashMap<Exchange.Tipo, DescripcionesFondos>()) {
                DescripcionesFondos.VACIO
            }

        while (next() != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG) {
                // Solo se procesan las etiquetas que corresponden a un tipo de exchange
                if (name.lowercase() in Exchange.Tipo.entries.map { it.nombreParser.lowercase() }) {
                    val tipo = Exchange.Tipo.entries.firstOrNull {
                        it.nombreParser.equals(name, true)
                    }!!
                    // If a type tag appears twice, the later descriptions replace the earlier
                    // ones.
                    descripcionesMap[tipo] = parseDescripcionesFondos()
                } else {
                    skipElement()
                }
            }
        }

        // When no descriptions were given for ORDEN_DE_COMPRA, it takes COMPRA's. The !! holds
        // because every type was pre-filled.
        if (
            descripcionesMap[Exchange.Tipo.ORDEN_DE_COMPRA] == DescripcionesFondos.VACIO
        ) descripcionesMap[Exchange.Tipo.ORDEN_DE_COMPRA] = descripcionesMap[Exchange.Tipo.COMPRA]!!

        // Every type must end with descriptions, or IOException is thrown. For example, if COMPRA
        // is absent, ORDEN_DE_COMPRA borrows VACIO and the check fails.
        if (descripcionesMap.isNotEmpty() && descripcionesMap.any { (_, descripcionFondos) ->
                descripcionFondos == DescripcionesFondos.VACIO
            }) throw IOException("Mapa de descripciones incompleto")

        return descripcionesMap
    }

    /**
     * Each servicio whose id matches an Exchange.ServicioCambio becomes one MetodoCambio, grouped
     * under its currency. Servicios with an unknown id are skipped.
     */
    fun XmlPullParser.parseServicioCambios(): LinkedHashMap<Moneda, MutableList<ParametrosMonedaExtranjera.MetodoCambio>> {
        require(XmlPullParser.START_TAG, null, "readServiceConfiguration")

        // LinkedHashMap keeps currencies in the order they first appear in the XML.
        val mapServices = LinkedHashMap<Moneda, MutableList<ParametrosMonedaExtranjera.MetodoCambio>>()

        while (next() != XmlPullParser.END_TAG) {
            if(eventType == XmlPullParser.START_TAG && name == "servicio"){

                // These are the defaults when a child tag is absent: any person type, zero amounts
                // and rates, and active status. The blank currency is the exception, since a
                // missing code fails below.
                var tipoPersona: TipoPersona = TipoPersona.CUALQUIERA
                var montoMinimoCompra = BigDecimal.ZERO
                var montoMaximoCompra = BigDecimal.ZERO
                var montoMinimoVenta = BigDecimal.ZERO
                var montoMaximoVenta = BigDecimal.ZERO
                var tasaMinimaCompra = BigDecimal.ZERO
                var tasaMaximaCompra = BigDecimal.ZERO
                var tasaSugeridaCompra = BigDecimal.ZERO
                var tasaMinimaVenta = BigDecimal.ZERO
                var tasaMaximaVenta = BigDecimal.ZERO
                var tasaSugeridaVenta = BigDecimal.ZERO
                var isExchangeServiceActivo = true
                var codMoneda = ""

                // A missing id attribute or an id no entry has gives null, and the whole servicio
                // element is skipped.
                val servicioCambio = Exchange.ServicioCambio.entries.firstOrNull {
                    it.id == getAttributeValue(null, "id")
                }

                if (servicioCambio == null) {
                    skipElement()
                } else {
                    // Children are read until the first END_TAG the loop sees. Later values of a
                    // repeated tag overwrite earlier ones, and unknown children go to skipElement.
                    while (next() != XmlPullParser.END_TAG) {
                        if (eventType == XmlPullParser.START_TAG) {
                            when (name) {
                                "TipoPersona" -> {
                                    // A TipoPersona text that matches no tagParser makes first
                                    // throw NoSuchElementException.
                                    val tagParser = readText()
                                    tipoPersona = TipoPersona.entries
                                        .first {it.tagParser == tagParser }
                                }

                                "Identificacion_Moneda" -> {
                                    codMoneda = readText()
                                }

                                "Monto_Minimo_Compra_Banco" -> {
                                    montoMinimoCompra = readDecimal(false)
                                }

                                "Monto_Maximo_Compra_Banco" -> {
                                    montoMaximoCompra = readDecimal(false)
                                }

                                "Monto_Minimo_Venta_Banco" -> {
                                    montoMinimoVenta = readDecimal(false)
                                }

                                "Monto_Maximo_Venta_Banco" -> {
                                    montoMaximoVenta = readDecimal(false)
                                }

                                "Tasa_Minima_Compra_Banco" -> {
                                    tasaMinimaCompra = readDecimal(false)
                                }

                                "Tasa_Sugerida_Compra_Banco" -> {
                                    tasaSugeridaCompra = readDecimal(false)
                                }

                                "Tasa_Maxima_Compra_Banco" -> {
                                    tasaMaximaCompra = readDecimal(false)
                                }

                                "Tasa_Minima_Venta_Banco" -> {
                                    tasaMinimaVenta = readDecimal(false)
                                }

                                "Tasa_Sugerida_Venta_Banco" -> {
                                    tasaSugeridaVenta = readDecimal(false)
                                }

                                "Tasa_Maxima_Venta_Banco" -> {
                                    tasaMaximaVenta = readDecimal(false)
                                }

                                "Estatus" -> {
                                    // Only the exact text "C" marks the service inactive. Any
                                    // other text, including empty, leaves it active.
                                    isExchangeServiceActivo = readText() != "C"
                                }

                                else -> skipElement()
                            }
                        }
                    }

                    // A servicio without Identificacion_Moneda, or with a blank one, aborts the
                    // whole parse with IOException.
                    if(codMoneda.isBlank()) {
                        throw IOException("Código de moneda vacío para el servicio actual: $servicioCambio")
                    }

                    val moneda = Moneda(codMoneda)

                    // getOrPut appends to the list of an equal Moneda key, so several servicios
                    // for one currency share a list. The same moneda is used for all four amount
                    // limits.
                    mapServices.getOrPut(moneda) { mutableListOf() }.let { servicios ->
                        servicios.add(
                            ParametrosMonedaExtranjera.MetodoCambio(
                                servicioCambio = servicioCambio,
                                tipoPersona = tipoPersona,
                                limites = ParametrosMonedaExtranjera.MetodoCambio.Limites(
                                    minimoCompra = Monto(montoMinimoCompra, moneda),
                                    maximoCompra = Monto(montoMaximoCompra, moneda),
                                    tasaMinimaCompra = tasaMinimaCompra,
                                    tasaMaximaCompra = tasaMaximaCompra,
                                    tasaSugeridaCompra = tasaSugeridaCompra,
                                    minimoVenta = Monto(montoMinimoVenta, moneda),
                                    maximoVenta = Monto(montoMaximoVenta, moneda),
                                    tasaMinimaVenta = tasaMinimaVenta,
                                    tasaMaximaVenta = tasaMaximaVenta,
                                    tasaSugeridaVenta = tasaSugeridaVenta
                                ),
                                isActivo = isExchangeServiceActivo
                            )
                        )
                    }
                }
            }
        }

        // At least one recognised servicio is required. A section with none, or with only unknown
        // ids, throws IOException.
        if(mapServices.isEmpty()) throw IOException("No se encontraron los valores requeridos")

        return mapServices
    }

    /**
     * Maps each exchange type to the product strings listed under its tag. Types absent from the
     * XML keep an empty list, in enum order.
     */
    fun XmlPullParser.parseProductosPorTipo(): LinkedHashMap<Exchange.Tipo, List<String>> {
        require(XmlPullParser.START_TAG, null, "tiposExchange")

        val productosPorTipoDeExchange = Exchange.Tipo.entries.associateWithTo(LinkedHashMap<Exchange.Tipo, List<String>>()) {
            emptyList()
        }

        while (next() != XmlPullParser.END_TAG) {
            if (eventType == XmlPullParser.START_TAG) {
                // Solo se procesan las etiquetas que corresponden a un tipo de exchange
                if (name.lowercase() in Exchange.Tipo.entries.map { it.nombreParser.lowercase() }) {
                    val tipoExchange = Exchange.Tipo.entries.firstOrNull { tipo ->
                        tipo.nombreParser.equals(name, true)
                    }!!

                    val productos = mutableListOf<String>()

                    // Collects the readText of each producto start tag until the first END_TAG the
                    // loop sees. Other start tags in here are neither read nor skipped.
                    while (next() != XmlPullParser.END_TAG) {
                        if (
                            eventType == XmlPullParser.START_TAG &&
                            name == "producto"
                        ) {
                            productos.add(readText())
                        }
                    }

                    // A repeated type tag replaces the earlier product list instead of adding to
                    // it.
                    productosPorTipoDeExchange[tipoExchange] = productos
                } else {
                    skipElement()
                }
            }
        }

        return productosPorTipoDeExchange
    }
}
