/*
 * Builds per-currency product groups (ConsolidadoMoneda) from an XML response with a pull parser.
 * parseConsolidados wraps the text in a root element, takes the first lpcl element inside each BME
 * or BMU element and hands the parser, positioned on it, to parseProductos. It then moves the
 * first group not marked as foreign currency to the front and rejects an empty result.
 * parseProductos reads the children in one forward pass: Productos and TP sections add accounts
 * and cards to a shared list, and CreditCardTransactions and CreditCardBalance fill in credit
 * cards already in it, found by product number. The list is finally grouped by currency.
 */
package app.productos.parsing

import android.util.Xml
import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.skipElement
import app.extensions.wrapInTag
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.operaciones.model.TransaccionXmlParser
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import org.xmlpull.v1.XmlPullParser

/**
 * Clase encargada de parsear los consolidados.
 */
object ProductoXmlParser {

    /**
     * Realiza un parseo de la lista de consolidados (productos consolidados por moneda).
     *
     * @param xml El xml que contiene toda la data de los productos.
     * @return La lista de consolidados - con la moneda oficial en primer lugar.
     */
    fun parseConsolidados(xml: String): ArrayList<ConsolidadoMoneda> {
        // Se envuelve el xml en una etiqueta raíz.
        ByteArrayInputStream(xml.wrapInTag("xml").toByteArray()).use {
            // toByteArray encodes the wrapped text as UTF-8. Passing a null encoding to setInput
            // lets the parser detect the encoding itself, and use closes the stream even when
            // parsing throws.
            val parser: XmlPullParser = Xml.newPullParser()
            // With namespace processing off, a prefixed tag keeps its prefix in parser.name, so it
            // would not equal the plain names tested below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(it, null)
            val consolidados = ArrayList<ConsolidadoMoneda>()

            // The whole document is scanned, so every BME or BMU element contributes its groups,
            // appended in document order. Groups for the same currency that come from different
            // blocks are not merged.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags named BME or BMU open a search. Every other event, including an
                // lpcl outside these elements, just advances the parser.
                if (parser.eventType == XmlPullParser.START_TAG && (parser.name == "BME" || parser.name == "BMU")) {
                    val tagActual = parser.name
                    // Se hace un loop hasta encontrar cerrada la etiqueta.
                    while ((parser.next() != XmlPullParser.END_TAG || parser.name != tagActual)) {
                        // Only the first lpcl in a block is parsed. parseProductos consumes it up
                        // to its end tag and break leaves this loop. The outer loop then steps
                        // through the rest of the block without looking for lpcl again.
                        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "lpcl") {
                            consolidados.addAll(parseProductos(parser))
                            break
                        }
                    }
                }
            }
            // indexOfFirst gives -1 when every group is foreign, and getOrNull(-1) is null, so the
            // order is left alone. Example: for groups [foreign, local, foreign] the index is 1.
            // The local group is removed and reinserted at 0, so the list becomes [local, foreign,
            // foreign].
            val indexMonedaLocal = consolidados.indexOfFirst{ !it.isMonedaExtranjera }
            consolidados.getOrNull(indexMonedaLocal)?.let {
                // A local group already at index 0 stays where it is, so the list changes only
                // when that group has to move.
                if(consolidados.indexOf(it) != 0) {
                    consolidados.remove(it)
                    consolidados.add(0, it)
                }
            }

            // The check covers the whole result. A document with no BME or BMU block holding lpcl,
            // or whose lpcl held no products, ends in IOException rather than an empty list.
            if (consolidados.isEmpty()) throw IOException("Lista de consolidados vacía.")

            return consolidados
        }
    }

    /**
     * Realiza el parseo de los productos y los agrupa de manera consolidada (agrupados por moneda).
     *
     * @param parser El parser de XML
     * @return La lista de consolidados de los productos.
     */
    fun parseProductos(parser: XmlPullParser): ArrayList<ConsolidadoMoneda> {
        // The caller must leave the parser on the start tag of the product list, which in
        // parseConsolidados is lpcl. require throws XmlPullParserException otherwise, and a start
        // tag whose name is not in TAGS_LISTAR_PRODUCTOS throws IOException.
        parser.require(XmlPullParser.START_TAG, null, null)
        if (parser.name !in Producto.TAGS_LISTAR_PRODUCTOS)
            throw IOException("El tag del parser debe ser alguno de los siguientes: ${Producto.TAGS_LISTAR_PRODUCTOS}")

        val consolidados = ArrayList<ConsolidadoMoneda>()

        parser.require(XmlPullParser.START_TAG, null, null)
        if (parser.name !in Producto.TAGS_LISTAR_PRODUCTOS)
            throw IOException("El tag del parser debe ser alguno de los siguientes: ${Producto.TAGS_LISTAR_PRODUCTOS}")

        // Every product created below goes into this single list. The credit-card sections search
        // it by numero, and it is grouped by currency at the end. Insertion order becomes the
        // product order inside each group.
        val detallesProductos = mutableListOf<DetallesProducto>()

        // The loop ends at the first END_TAG it meets at this level, taken as the close of the
        // list element. This relies on each branch reading its child through to that child's own
        // end tag. Text and other non-start events are passed over by the check below.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when (parser.name) {
                "CreditCardTransactions" -> {  // Agregar detalles a productos existentes.
                    parser.require(XmlPullParser.START_TAG, null, "CreditCardTransactions")
                    while (parser.next() != XmlPullParser.END_TAG) {
                        // Each Account names its card through the NroProducto attribute. A missing
                        // attribute gives null, which the search below compares against numero.
                        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Account") {
                            val nroProductoDetalle =
                                parser.getAttributeValue(null, "NroProducto")

                            // Only products added by earlier sections of this same call can be
                            // found. An Account listed before its card's Productos section is
                            // therefore not matched.
                            val detalle =
                                detallesProductos.find { it.producto.numero == nroProductoDetalle }

                            // When nothing matches, the Account element is skipped as a whole, so
                            // the loop stays on sibling elements. When a product matches, the loop
                            // below reads the Account children itself up to the Account end tag.
                            detalle?.let {
                                // The cast requires the matching product to be a TarjetaDeCredito.
                                // A number that belongs to an account or prepaid card makes it
                                // throw ClassCastException.
                                val tdc = (it.producto as TarjetaDeCredito)
                                val movimientos = mutableListOf<Transaccion>()
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.eventType != XmlPullParser.START_TAG) {
                                        continue
                                    }
                                    when (parser.name) {
                                        "transacciones" -> {
                                            // Every transacciones element is parsed as credit-card
                                            // transactions in bolívares and appended, so several
                                            // such elements combine into one list.
                                            movimientos.addAll(
                                                TransaccionXmlParser.parseTransaccionList(
                                                parser, Transaccion.Tipo.TDC, Moneda.BOLIVARES))
                                        }
                                        "SaldoActual" -> {
                                            // SaldoActual, CreditoDisponible and LimiteCredito are
                                            // written straight into the card object held by the
                                            // DetallesProducto, replacing the values it was
                                            // created with.
                                            tdc._saldo = parser.readDecimal(false)
                                        }
                                        "CreditoDisponible" -> {
                                            tdc._creditoDisponible = parser.readDecimal(false)
                                        }
                                        "LimiteCredito" -> {
                                            tdc._limiteCredito = parser.readDecimal(false)
                                        }
                                        else -> parser.skipElement()
                                    }
                                }
                                // The collected list replaces the product's movimientos, so a
                                // second Account with the same number replaces the first one's
                                // movements. hasDetallesTDC1 is then set for every matched card,
                                // even one whose Account had no children.
                                it.movimientos = movimientos
                                (it.producto as TarjetaDeCredito).hasDetallesTDC1 = true
                            } ?: parser.skipElement()
                        }
                    }
                }
                "CreditCardBalance" -> {
                    // Agrega detalles restantes a tarjetas de crédito bancaria.
                    parser.require(XmlPullParser.START_TAG, null, "CreditCardBalance")
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Account") {
                            // Matching works as in CreditCardTransactions: the NroProducto
                            // attribute is compared with numero of the products already collected,
                            // and an unmatched Account is skipped whole.
                            val nroCuenta = parser.getAttributeValue(null, "NroProducto")

                            val detalle = detallesProductos.find { it.producto.numero == nroCuenta }
                            detalle?.let {
                                // The same cast requirement applies here: the matched product must
                                // be a TarjetaDeCredito.
                                val tdc = (it.producto as TarjetaDeCredito)

                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.eventType == XmlPullParser.START_TAG) {
                                        when (parser.name) {
                                            "UltimaFacturacion" -> {
                                                tdc._montoUltimaFacturacion = parser.readDecimal(false)
                                            }
                                            "FechaLimite" -> {
                                                // FechaLimite is split on hyphens and its parts are
                                                // reversed, so a YYYY-MM-DD value becomes
                                                // DD/MM/YYYY. A value with fewer than three parts
                                                // makes fecha[2] throw IndexOutOfBoundsException,
                                                // and any parts beyond the third are dropped.
                                                val fecha =
                                                    parser.readText().split("-")
                                                tdc._fechaLimitePago =
                                                    "${fecha[2]}/${fecha[1]}/${fecha[0]}"
                                            }
                                            "PagoMinimo" -> {
                                                tdc._pagoMinimo = parser.readDecimal(false)
                                            }
                                            else -> parser.skipElement()
                                        }
                                    }
                                }
                                // hasDetallesTDC2 is set for every matched card once its Account
                                // element has been read, even when none of the three values was
                                // present.
                                tdc.hasDetallesTDC2 = true
                            } ?: parser.skipElement()
                        }
                    }
                }
                "Productos" -> {  // Agrega productos consolidados a la lista base.
                    // Accounts and credit cards are gathered in separate lists while the section
                    // is read. After it ends, accounts are added before cards whatever the order
                    // of ACCT and TDC in the XML.
                    parser.require(XmlPullParser.START_TAG, null, "Productos")

                    val cuentas = mutableListOf<CuentaBancaria>()
                    val tdcs = mutableListOf<TarjetaDeCredito>()

                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType == XmlPullParser.START_TAG) {
                            when (parser.name) {
                                "ACCT" -> { // Asignar cuentas bancarias
                                    parser.require(
                                        XmlPullParser.START_TAG,
                                        null,
                                        "ACCT"
                                    )
                                    // The accounts of each ACCT element are collected here and
                                    // merged into cuentas when the element ends, so several ACCT
                                    // elements add up.
                                    val cuentasBancarias = mutableListOf<CuentaBancaria>()

                                    while (parser.next() != XmlPullParser.END_TAG) {
                                        if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Datosproducto") {
                                            parser.require(
                                                XmlPullParser.START_TAG,
                                                null,
                                                "Datosproducto"
                                            )

                                            // These are the values used when a Datosproducto omits
                                            // a field: the bolívar currency code, zero
                                            // availability and empty strings.
                                            var moneda = Moneda.BOLIVARES.codigoMoneda
                                            var disponibilidad = BigDecimal.ZERO
                                            var descripcion = ""
                                            var nroCuenta = ""
                                            var nroCompleto = ""
                                            var idCuenta = ""
                                            var codigoProducto = ""

                                            while (parser.next() != XmlPullParser.END_TAG) {
                                                if (parser.eventType == XmlPullParser.START_TAG) {
                                                    when (parser.name) {
                                                        "CodigoProducto" -> {
                                                            codigoProducto = parser.readText()
                                                        }
                                                        "currency" -> {
                                                            moneda = parser.readText()
                                                        }
                                                        "DispProducto" -> {
                                                            disponibilidad = parser.readDecimal(false)
                                                        }
                                                        "DescProducto" -> {
                                                            descripcion = parser.readText()
                                                        }
                                                        "NroProductoCompleto" -> {
                                                            nroCompleto = parser.readText()
                                                        }
                                                        "IDproducto" -> {
                                                            idCuenta = parser.readText()
                                                        }
                                                        "NroProducto" -> {
                                                            nroCuenta = parser.readText()
                                                        }
                                                        else -> parser.skipElement()
                                                    }
                                                }
                                            }

                                            // For any currency other than bolívares, the stored
                                            // number becomes the key that
                                            // ProductoKeyFormatter.buildKey makes from number, id
                                            // and currency code, and the product code is replaced
                                            // by the id. Bolívar accounts keep the plain
                                            // NroProducto.
                                            if (moneda != Moneda.BOLIVARES.codigoMoneda) {
                                                nroCuenta =
                                                    ProductoKeyFormatter.buildKey(
                                                        nroCuenta,
                                                        idCuenta,
                                                        moneda
                                                    )
                                                codigoProducto = idCuenta
                                            }

                                            // The id is stored as tipoProducto, and for foreign
                                            // currency also as codigoProducto. The currency string
                                            // is wrapped in a Moneda exactly as read.
                                            cuentasBancarias.add(
                                                CuentaBancaria(
                                                    descripcion = descripcion,
                                                    numeroCompleto = nroCompleto,
                                                    codigoProducto = codigoProducto,
                                                    tipoProducto = idCuenta,
                                                    moneda = Moneda(moneda),
                                                    _saldoDisponible = disponibilidad,
                                                    numero = nroCuenta,
                                                )
                                            )
                                        }
                                    }
                                    cuentas.addAll(cuentasBancarias)
                                }
                                "TDC" -> { // Asignar tarjetas de crédito.
                                    parser.require(
                                        XmlPullParser.START_TAG,
                                        null,
                                        "TDC"
                                    )
                                    val creditos = mutableListOf<TarjetaDeCredito>()

                                    while (parser.next() != XmlPullParser.END_TAG) {
                                        if (parser.eventType == XmlPullParser.START_TAG) {
                                            // Only Datosproducto children create cards. Each card
                                            // keeps its NroProducto as the number that
                                            // CreditCardTransactions and CreditCardBalance later
                                            // search for.
                                            if (parser.name == "Datosproducto") {
                                                var description = ""
                                                var nroCuenta = ""
                                                var idCuenta = ""
                                                var codigo = ""

                                                while (parser.next() != XmlPullParser.END_TAG) {
                                                    if (parser.eventType == XmlPullParser.START_TAG) {
                                                        when (parser.name) {
                                                            "DescProducto" -> {
                                                                description = parser.readText()
                                                            }
                                                            "IDproducto" -> {
                                                                idCuenta = parser.readText()
                                                            }
                                                            "CodigoProducto" -> {
                                                                codigo = parser.readText()
                                                            }
                                                            "NroProducto" -> {
                                                                nroCuenta = parser.readText()
                                                            }
                                                            else -> parser.skipElement()
                                                        }
                                                    }
                                                }

                                                // Credit cards are always created in bolívares with
                                                // zero amounts and a fixed date string. Balances,
                                                // limits and the payment date come only from the two
                                                // credit-card sections, which write them into the
                                                // card's fields.
                                                creditos.add(
                                                    TarjetaDeCredito(
                                                        nroCuenta,
                                                        idCuenta,
                                                        description,
                                                        codigo,
                                                        Moneda.BOLIVARES,
                                                        BigDecimal.ZERO,
                                                        BigDecimal.ZERO,
                                                        BigDecimal.ZERO,
                                                        BigDecimal.ZERO,
                                                        BigDecimal.ZERO,
                                                        "01/01/1970"
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    tdcs.addAll(creditos)
                                }
                                else -> parser.skipElement()
                            }
                        }
                    }
                    val productos = mutableListOf<DetallesProducto>()
                    // Accounts get false as the third DetallesProducto argument, while cards keep
                    // that parameter's default. Every product starts with an empty movement list.
                    productos.addAll(cuentas.map { DetallesProducto(producto = it, movimientos = mutableListOf(), false) })
                    productos.addAll(tdcs.map { DetallesProducto(producto = it, movimientos = mutableListOf()) })

                    // Products accumulate across Productos sections, so a repeated section adds
                    // new entries and does not replace earlier ones.
                    detallesProductos.addAll(productos)
                }
                "TP" -> { // Asignar datos de tarjetas prepagadas.
                    parser.require(XmlPullParser.START_TAG, null, "TP")

                    val tarjetas = mutableListOf<TarjetaPrepagada>()
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.eventType == XmlPullParser.START_TAG) {
                            if (parser.name == "Datosproducto") {
                                var description = ""
                                var nroCuenta = ""
                                var disponibilidad = BigDecimal.ZERO
                                // Prepaid cards default to USD and to status NO_PERMITIDO when the
                                // XML omits currency or StatusActivo, whereas accounts default to
                                // bolívares.
                                var moneda = "USD"
                                var status = TarjetaPrepagada.StatusCandado.NO_PERMITIDO
                                var idCuenta = ""
                                var codigoProducto = ""
                                var nroCuentaTarjeta = ""
                                var codigoTarjeta = ""
                                var isTarjetaVirtual = false

                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.eventType == XmlPullParser.START_TAG) {
                                        when (parser.name) {
                                            "CodigoProducto" -> {
                                                codigoProducto = parser.readText()
                                            }
                                            "DescProducto" -> {
                                                description = parser.readText()
                                            }
                                            "IDproducto" -> {
                                                idCuenta = parser.readText()
                                            }
                                            "NroProductoCompleto" -> {
                                                // For prepaid cards the stored number comes from
                                                // NroProductoCompleto, not from NroProducto.
                                                nroCuenta = parser.readText()
                                            }
                                            "NroCuentaTarjeta" -> {
                                                nroCuentaTarjeta = parser.readText()
                                            }
                                            "codigoTarjeta" -> {
                                                codigoTarjeta = parser.readText()
                                            }
                                            "DispProducto" -> {
                                                disponibilidad = parser.readDecimal(false)
                                            }
                                            "currency" -> {
                                                moneda = parser.readText()
                                            }
                                            "isTarjetaVirtual" -> {
                                                // toBoolean gives true only for "true" in any letter
                                                // case; any other text, including "1", gives false.
                                                isTarjetaVirtual =
                                                    parser.readText().toBoolean()
                                            }
                                            "StatusActivo" -> {
                                                // A StatusActivo that is not an integer leaves the
                                                // status as it was; an integer is looked up among
                                                // the StatusCandado codes.
                                                val value = parser.readText().toIntOrNull()
                                                if (value != null) {
                                                    // Un código desconocido conserva el estatus actual.
                                                    status =
                                                        TarjetaPrepagada.StatusCandado.entries.find { it.codigo == value }
                                                            ?: status
                                                }
                                            }
                                            else -> parser.skipElement()
                                        }
                                    }
                                }

                                tarjetas.add(
                                    TarjetaPrepagada(
                                        nroCuenta,
                                        idCuenta,
                                        description,
                                        codigoProducto,
                                        Moneda(moneda),
                                        disponibilidad,
                                        BigDecimal.ZERO,
                                        status,
                                        nroCuentaTarjeta,
                                        codigoTarjeta,
                                        isTarjetaVirtual = isTarjetaVirtual
                                    )
                                )
                            }
                        }
                    }
                    // Prepaid cards join the shared list in the order read, after products from
                    // earlier sections, each with an empty movement list.
                    detallesProductos.addAll(tarjetas.map { DetallesProducto(producto = it, movimientos = mutableListOf()) })
                }
                else -> parser.skipElement()
            }
        }

        // Crea los consolidados que tienen toda la información recopilada anteriormente.
        val consolidadosTemp = detallesProductos.groupBy { it.producto.moneda }.map { (moneda, productos) ->
                ConsolidadoMoneda(moneda, productos)
            }
        // groupBy keys on moneda, so grouping follows Moneda equality. It keeps currencies in
        // order of first appearance and keeps product order inside each group. Example: a bolívar
        // account, a USD account and a bolívar card give two groups: bolívares first with the
        // account and the card, then USD with its account.
        consolidados.addAll(consolidadosTemp)
        // An empty list is returned when no products were read; parseConsolidados turns that case
        // into an IOException.
        return consolidados
    }
}
