/*
 * Turns directory XML fragments into Beneficiario objects. parseDirectorios wraps the text in a
 * root element and resolves the Beneficiario.Tipo once from the method string through
 * tipoPorMetodo. It then passes each Directorio start tag to parseDirectorio, which reads the
 * child tags into local strings. Depending on the method, parseDirectorio then reshapes phone,
 * area code and cedula before building the object. An unknown method aborts the whole parse, while
 * an entry that fails to build becomes null and is dropped.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.model

import android.content.res.Resources
import android.util.Log
import android.util.Xml
import app.extensions.readText
import app.extensions.skipElement
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayInputStream

/**
 * Mapea la constante [metodo] a su equivalente [Beneficiario.Tipo] correspondiente
 */
fun tipoPorMetodo(metodo: String): Beneficiario.Tipo {
    // Transferencia
    val metodosTransf = Transferencia.Tipo.entries.map { it.metodo }.toMutableList()
    // Families are checked in a fixed order and the first one listing the string wins, so a method
    // shared by two families maps to the earlier one.
    if (metodosTransf.contains(metodo)) {
        return Beneficiario.Tipo.TRANSFERENCIA
    }

    // Pago TDC
    val metodosPagoTdc = PagoTarjeta.Tipo.entries
        .minus(PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO)
        .map { it.metodo }
        .toMutableList()
    // PREPAGADA_TITULAR_BANESCO is removed from the candidates, so its method reaches a type only
    // if a later family lists it; otherwise it ends in the exception.
    if (metodosPagoTdc.contains(metodo)) {
        return Beneficiario.Tipo.PAGO_TDC
    }

    // Pago de servicio
    val metodosPagoServ = PagoServicio.Tipo.entries.map { it.metodo }.toMutableList()
    if (metodosPagoServ.contains(metodo)) {
        return Beneficiario.Tipo.PAGO_SERVICIO
    }

    // Exchange
    val metodosExchange = mutableListOf<String>()
    // Each Exchange type carries a map of methods, and only the map's keys are compared.
    for (tipo in Exchange.Tipo.entries) {
        metodosExchange.addAll(tipo.metodos.keys)
    }
    if (metodosExchange.contains(metodo)) {
        return Beneficiario.Tipo.EXCHANGE
    }

    // Cobro
    val metodosCobro = Cobro.Tipo.entries.map { it.metodo }.toMutableList()
    if (metodosCobro.contains(metodo)) {
        return Beneficiario.Tipo.COBRO
    } else {
        throw IllegalArgumentException("El tipo de directorio $metodo no es válido")
    }
}

/**
 * Recibe una cadena con múltiples entradas <Directorio> y devuelve una lista con todos los datos en forma de [Beneficiario]
 */
internal fun parseDirectorios(
    resources: Resources?,
    xml: String,
    tipoDirectorio: String,
): List<Beneficiario> = ByteArrayInputStream("<xml>$xml</xml>"
    .toByteArray()
).use { inputStream ->
    val parser = Xml.newPullParser()
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
    // The input may hold several sibling Directorio elements, and the <xml> root added above makes
    // them a single well-formed document; a null encoding lets the parser detect it.
    parser.setInput(inputStream, null)

    val list = mutableListOf<Beneficiario?>()

    // Resolved before any element is read, so an unknown tipoDirectorio throws
    // IllegalArgumentException out of this function instead of yielding an empty list.
    val beneficiarioTipo = tipoPorMetodo(tipoDirectorio)

    // Walks every event to the end of the document and hands off Directorio start tags found at
    // any depth.
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.eventType == XmlPullParser.START_TAG) {
            if (parser.name == "Directorio") {
                // leer solo tags
                list.add( parseDirectorio(parser, beneficiarioTipo, tipoDirectorio, resources) )
            }
        }
    }

    // Failed entries are dropped, so the result can be shorter than the number of Directorio tags;
    // input with no Directorio tags gives an empty list.
    list.filterNotNull()
}

/**
 * Recibe un [XmlPullParser] situado en un tag <Directorio> y devuelve un [Beneficiario] con todos sus atributos,
 * o null si no se pudo procesar
 */
private fun parseDirectorio(parser: XmlPullParser, tipo: Beneficiario.Tipo, tipoDirectorio: String, resources: Resources?): Beneficiario? {
    // Throws XmlPullParserException when the parser is not on a Directorio start tag; this sits
    // outside the try below, so the exception reaches the caller.
    parser.require(XmlPullParser.START_TAG, null, "Directorio")

    val alias = parser.getAttributeValue(null, "alias") ?: ""

    var beneficiario = ""
    var status = ""
    var fechaUltimoStatus = ""
    var idBanco = ""
    var banco = ""
    var cedula = ""
    var numCuenta = ""
    // Tags absent from the XML leave these defaults: empty strings, product type OTRA unless the
    // entry is a card payment, and bolívares as currency.
    var tipoProducto = Tarjeta.Tipo.OTRA
    var telefono = ""
    var codTelefono = ""
    var monto = ""
    var descripcion = ""
    var codigoMoneda = Moneda.BOLIVARES.codigoMoneda
    var codigoProducto = ""
    var numProducto = ""
    var numTDC = ""

        // CUIDAR de que el tag actual respete la clase del tipo actual
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "Monto" -> monto = parser.readText()
                    "Descripcion" -> descripcion = parser.readText()
                    "Cedula" -> cedula = parser.readText()
                    "NumCuenta" -> numCuenta = parser.readText()
                    "Banco" -> {
                        // Banco carries its id as an attribute and its name as text.
                        idBanco = parser.getAttributeValue(null, "id") ?: ""
                        banco = parser.readText()
                    }
                    "Beneficiario" -> beneficiario = parser.readText()
                    "CodigoMoneda" -> codigoMoneda = parser.readText()
                    "CodigoProducto" -> codigoProducto = parser.readText()
                    "Status" -> {
                        // Only the id attribute of Status is kept, and its content is skipped.
                        status = parser.getAttributeValue(null, "id") ?: ""
                        parser.skipElement()
                    }
                    "FechaUltimoStatus" -> fechaUltimoStatus = parser.readText()
                    "CodTelefono" -> codTelefono = parser.readText()
                    "Telefono" -> telefono = parser.readText().replace("-", "")
                    "NumProducto" -> numProducto = parser.readText()    // también puede ser un numero de telefono
                    "NumTDC" -> numTDC = parser.readText()
                    else -> {
                        // Unrecognised children are skipped with a warning so that extra fields do
                        // not stop the entry from parsing.
                        Log.w(Beneficiario.TAG, "Saltando tag: ${parser.name}")
                        parser.skipElement()
                    }
                }
            }
        }

    // Any exception while reshaping or constructing, including resources being null for a service
    // payment, turns only this entry into null.
    return try {
        // devuelve null si no se pudo procesar el beneficiario
        var codArea: String
        if (tipo == Beneficiario.Tipo.PAGO_TDC) {
            // For card payments, the product type is derived from the account number, and
            // CodTelefono is used as the area code.
            tipoProducto = detectarTipo(numCuenta)
            codArea = codTelefono
        } else if (tipo == Beneficiario.Tipo.PAGO_SERVICIO) {
            val celLen = resources!!.getInteger(R.integer.celular_len)

            val metodosMovistar = PagoServicio.TipoMovistar.entries.map { it.tipoServicio.metodo }
            val metodosDigitel = PagoServicio.TipoDigitel.entries.map { it.tipoServicio.metodo }
            val metodosInter = PagoServicio.TipoInter.entries.map { it.tipoServicio.metodo }

            val metodosServDigitalCell = metodosDigitel + metodosInter -
                    PagoServicio.Tipo.SIMPLE_TV.metodo -
                    PagoServicio.Tipo.NETUNO.metodo

            // salvo en estos servicios, la cédula viene en CodTelefono y no hay código de área
            if (metodosServDigitalCell.contains(tipoDirectorio)) {
                codArea = codTelefono
                codTelefono = cedula
            } else {
                codArea = ""
            }

            if (tipoDirectorio == PagoServicio.Tipo.CANTV.metodo || tipoDirectorio == PagoServicio.Tipo.MOVILNET.metodo || tipoDirectorio == PagoServicio.Tipo.MOVILNET_LEGACY.metodo) {
                // completa con ceros a la izquierda y separa el código de área
                if (telefono.length < celLen) {
                    // Left-pads with zeros to celLen; with a hypothetical celLen of 11, a 10-digit
                    // number gets one leading zero.
                    telefono = "0".repeat(celLen - telefono.length) + telefono
                }

                // The first codigo_area_len characters become the area code and the rest stay as
                // the number, while the cedula comes from CodTelefono.
                codArea = telefono.take(resources.getInteger(R.integer.codigo_area_len))
                telefono = telefono.drop(resources.getInteger(R.integer.codigo_area_len))
                cedula = codTelefono
            } else if (metodosMovistar.contains(tipoDirectorio)) {
                // A Movistar number whose length is not exactly celLen is kept whole, with no area
                // code.
                if (telefono.length != celLen) {
                    cedula = codTelefono
                    codArea = ""
                } else {
                    codArea = telefono.take(resources.getInteger(R.integer.codigo_area_len))
                    telefono = telefono.drop(resources.getInteger(R.integer.codigo_area_len))
                    cedula = codTelefono
                }
            } else if (metodosDigitel.contains(tipoDirectorio)) {
                // el teléfono viene en NumProducto
                if (numProducto.length < celLen) {
                    // Same padding as above, but the source is NumProducto and the remainder after
                    // the area code goes into telefono.
                    numProducto = "0".repeat(celLen - numProducto.length) + numProducto
                }

                codArea = numProducto.take(resources.getInteger(R.integer.codigo_area_len))
                telefono = numProducto.drop(resources.getInteger(R.integer.codigo_area_len))
                cedula = codTelefono
            } else if ((metodosInter - PagoServicio.Tipo.SIMPLE_TV.metodo).contains(tipoDirectorio)) {
                cedula = codTelefono
                telefono = numProducto
            } else {
                cedula = codTelefono
            }
        } else {
            // Transfers, exchange and cobro use CodTelefono directly as the area code.
            codArea = codTelefono
        }

        // A blank cedula maps to Identificacion.NULL, and the currency is built from the parsed
        // code or the bolívares default.
        Beneficiario(alias, beneficiario, descripcion, fechaUltimoStatus,
                idBanco, banco, status, if (cedula.isBlank()) Identificacion.NULL else Identificacion(cedula), numCuenta,
                numTDC, tipoProducto, codArea, telefono, monto, tipo, tipoDirectorio, codigoProducto, Moneda(codigoMoneda)
                )
    } catch (e: Exception) {
        Log.w(Beneficiario.TAG, "Error parseando data del beneficiario: $alias")
        null
    }
}
