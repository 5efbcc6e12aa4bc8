/*
 * Reads a Filtros element from an XmlPullParser into a map from product code to the FiltroPersona
 * entries for that code. Within each list, entries keep document order.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import net.gardaro.samfpagomovil.comun.model.FiltroPersona
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.model.Moneda
import org.xmlpull.v1.XmlPullParser

/** A product's code (codigoProducto) as the filters key it. */
typealias CodigoProducto = String

object FiltrosParser {

    /**
     * parser.nombretag == Filtros
     */
    fun parseFiltros(parser: XmlPullParser): MutableMap<CodigoProducto, MutableList<FiltroPersona>> {
        // The parser must be positioned on the Filtros start tag, or require throws; on return it
        // sits on the matching Filtros end tag.
        parser.require(XmlPullParser.START_TAG, null, "Filtros")
        val filtros: MutableMap<CodigoProducto, MutableList<FiltroPersona>> = mutableMapOf()
        while (!(parser.next() == XmlPullParser.END_TAG && parser.name == "Filtros")) {
            // Any event other than a filtro start tag is skipped.
            if (!(parser.eventType == XmlPullParser.START_TAG && parser.name == "filtro")) { continue }

            // first throws NoSuchElementException when no TipoPersona has a tagParser equal to the
            // persona attribute.
            val tipoPersona = TipoPersona.entries.first { it.tagParser == parser.getAttributeValue(null, "persona") }
            val codigoProducto = parser.getAttributeValue(null, "producto")
            // toBoolean yields true only for "true" in any letter case; any other text yields
            // false.
            val emite = parser.getAttributeValue(null, "emite").toBoolean()
            val recibe = parser.getAttributeValue(null, "recibe").toBoolean()
            // Moneda falls back to "USD" when the moneda attribute is absent.
            val moneda = Moneda(parser.getAttributeValue(null, "moneda") ?: "USD")
            // nextTag moves on to the next tag, which is the filtro end tag when the element has
            // no content.
            parser.nextTag()
            val lista = filtros.getOrPut(codigoProducto) { mutableListOf() }
            lista.add(FiltroPersona(tipoPersona, emite, recibe, moneda, codigoProducto))
        } // BIG WHILE LOOP
        return filtros
    }
}
