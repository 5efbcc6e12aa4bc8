package net.gardaro.samfpagomovil.comun.model

import android.util.Xml
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Utilidades estáticas que nos permiten analizar y construir una estructura de [LimiteServicio]
 */
class LimiteServicioXmlParser {
    companion object {
        /**
         * Construye un [Map] con los lmímites de los servicios de acuerdo a cada moneda de acuerdo a
         * la información recibida en el [xml] a ser analizado
         */
        @JvmStatic
        fun parseLimites(xml: String): MutableMap<Moneda, MutableList<LimiteServicio>> {
            // Agregamos los tags necesarios para se pueda formar un documento bien formado
            val tmpInputString = "<xml>$xml</xml>".toByteArray()
            // The input is wrapped in <xml> so several sibling limit elements share one root.
            // setInput gets a null encoding, so the parser works it out from the bytes.
            return ByteArrayInputStream(tmpInputString).use {
                val parser = Xml.newPullParser().apply {
                    // Namespaces are off, so prefixed tag names are compared verbatim against
                    // TAGS_LIMITES_SERVICIO.
                    setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    setInput(it, null)
                }
                // Grouping at the end uses a LinkedHashMap. Currencies keep the order they first
                // appear in, and each list keeps document order.
                val limitesEnUnaMoneda = mutableListOf<LimiteServicio>()
                // parseLimiteServicioList consumes up to the END_TAG of each matched element, so
                // this loop resumes after it. Start tags outside the set are passed over.
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && LimiteServicio.TAGS_LIMITES_SERVICIO
                            .contains(parser.name)
                    ) {
                        limitesEnUnaMoneda += parseLimiteServicioList(parser)
                    }
                }
                // Si no se encontraron límites
                if (limitesEnUnaMoneda.isEmpty()) {
                    // Arrojamos excepción
                    throw IOException("No se encontraron los límites de los servicios")
                }
                // Finalmente, agrupamos los límites por moneda en un contenedor mutable
                return limitesEnUnaMoneda.groupByTo(LinkedHashMap<Moneda, MutableList<LimiteServicio>>()) { limite -> limite.moneda }
            }
        }

        /**
         * Construye una lista de [LimiteServicio] a partir de la información existente en el XML
         * a ser analizado
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseLimiteServicioList(parser: XmlPullParser): ArrayList<LimiteServicio> {
            // Precondition: the parser sits on the START_TAG of a limits element. Anything else
            // fails here or on the next check.
            parser.require(XmlPullParser.START_TAG, null, null)
            if (LimiteServicio.TAGS_LIMITES_SERVICIO.contains(parser.name).not())
                throw IOException(
                    "El tag del parser debe ser alguno de los siguientes: ${LimiteServicio.TAGS_LIMITES_SERVICIO.joinToString()}"
                )
            val service = ArrayList<LimiteServicio>()
            // The loop stops at the first END_TAG. Each evento's own end tag must therefore be
            // consumed by nextTag below, or it would end the list early.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    if (parser.name == "evento") {
                        // A missing moneda attribute becomes "VES". An amount that does not parse
                        // as a number becomes zero, e.g. "1.500,00" with a comma gives 0.
                        service.add(
                            LimiteServicio(
                                // Código del servicio
                                servicio = parser.getAttributeValue(null, "codigo"),
                                // Código de la moneda
                                moneda = Moneda(parser.getAttributeValue(null, "moneda") ?: "VES"),
                                // Monto mínimo de una persona natural
                                minNatural = parser.getAttributeValue(null, "minimo_natural")
                                    ?.toBigDecimalOrNull() ?: BigDecimal.ZERO,
                                // Monto máximo de una persona natural
                                maxNatural = parser.getAttributeValue(null, "maximo_natural")
                                    ?.toBigDecimalOrNull() ?: BigDecimal.ZERO,
                                // Monto mínimo de una persona jurídica
                                minJuridico = parser.getAttributeValue(
                                    null,
                                    "minimo_juridico"
                                )
                                    ?.toBigDecimalOrNull() ?: BigDecimal.ZERO,
                                // Monto máximo de una persona jurídica
                                maxJuridico = parser.getAttributeValue(
                                    null,
                                    "maximo_juridico"
                                )
                                    ?.toBigDecimalOrNull() ?: BigDecimal.ZERO
                            ),
                        )
                        // This skips whitespace to the END_TAG of evento. It throws
                        // XmlPullParserException if evento holds non-whitespace text.
                        parser.nextTag()
                    }
                }
            }
            return service
        }
    }
}
