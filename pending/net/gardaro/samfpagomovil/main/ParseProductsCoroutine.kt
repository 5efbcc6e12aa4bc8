package net.gardaro.samfpagomovil.main

import android.util.Xml
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.ListarProductos
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.DetallesProducto
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import org.xmlpull.v1.XmlPullParser
import parsing.parsearProductos
import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * Función para parsear el XML con los productos.
 *
 * @param xml XML con los productos a procesar.
 *
 * @param listType Tipo de listado [ListarProductos] para determinar cómo se compone la lista de productos.
 *
 * @return Lista con los resultados en [ConsolidadoMoneda].
 */
suspend fun BancaMovilActivityViewModel.parseProducts(
    xml: String,
    listType: ListarProductos
) : List<ConsolidadoMoneda> {
    app.reiniciarContadores()

    // The synthetic <xml> root lets the parser accept a payload with several top-level elements.
    // Passing a null encoding leaves the parser to detect it from the bytes.
    return ByteArrayInputStream("<xml>$xml</xml>".toByteArray()).use { stream ->
        val parser = Xml.newPullParser()
        // With namespaces off, a prefixed tag keeps its full name in parser.name, and that full
        // name is what TAGS_LISTAR_PRODUCTOS is matched against.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(stream, null)
        // Avanza hasta la etiqueta de inicio del listado de productos.
        do {
            // Testing for END_DOCUMENT before the loop condition makes a payload without the
            // product tag fail with IOException instead of looping forever.
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                throw IOException("Tag de productos ${Producto.TAGS_LISTAR_PRODUCTOS} no encontrado")
            }
        } while (parser.eventType != XmlPullParser.START_TAG || parser.name !in Producto.TAGS_LISTAR_PRODUCTOS)
        parsearProductos(parser)
    }
        .let { productosParsed ->
            // Caso especial de credicard. Sólo usar los productos nuevos.
            if (listType == ListarProductos.CREDICARD) {
                // This non-local return exits parseProducts with the parsed list, skipping the
                // merge with saved products.
                return productosParsed
            }
            // Mezcla productos nuevo-anterior.
            val consolidadoAnterior = consolidatedProducts.value!!
            // Only currencies present in the new response are kept. A saved currency missing from
            // the response is dropped.
            productosParsed.map { productoActualizado ->

                val consolidadoGuardado = consolidadoAnterior.single {
                    // single throws if the saved list holds no entry, or more than one entry, for
                    // this currency.
                    it.moneda == productoActualizado.moneda
                }
                // ACTUALIZAR LOS DETALLES CON LOS SIGUIENTES CRITERIOS:
                consolidadoGuardado.detallesProductos
                    .map { detalleAnterior ->
                        detalleAnterior.producto
                    }
                    .let { productosActuales ->

                        productoActualizado.detallesProductos
                            .mapNotNull { detalleActualizado ->
                                productosActuales
                                    .find { it.numero == detalleActualizado.producto.numero }
                                    ?.let { productoAnterior ->

                                        // ? -> Aquí se construye el producto a modificar con lo recibido
                                        var productoFinal = detalleActualizado.producto

                                        // * Si el producto es una CUENTA BANCARIA ...
                                        if (productoAnterior is CuentaBancaria && productoFinal is CuentaBancaria) {
                                            // * Completamos el número de la cuenta con el dato anterior
                                            productoFinal = productoFinal.copy(
                                                numeroCompleto = productoAnterior.numeroCompleto
                                            )
                                        }

                                        // * Si la moneda no es extranjera y el producto es CUENTA BANCARIA o TARJETA
                                        //   DE CRÉDITO ...
                                        if (!productoActualizado.moneda.isExtranjera) {
                                            // For national currency the product code is kept from
                                            // the previous product. Any product other than an
                                            // account or credit card is kept as received.
                                            productoFinal = when (productoFinal) {
                                                is CuentaBancaria -> productoFinal.copy(
                                                    codigoProducto = productoAnterior.codigoProducto
                                                )
                                                is TarjetaDeCredito -> productoFinal.copy(
                                                    codigoProducto = productoAnterior.codigoProducto
                                                )
                                                else -> productoFinal
                                            }
                                        }

                                        // A new detail whose number matches no previous product is
                                        // dropped by mapNotNull. Movements always come from the
                                        // new response.
                                        DetallesProducto(
                                            producto = productoFinal,
                                            movimientos = detalleActualizado.movimientos
                                        )
                                    }
                            }
                    }
                    .let { detallesProductos ->
                        ConsolidadoMoneda(
                            moneda = productoActualizado.moneda,
                            detallesProductos = detallesProductos
                        )
                    }

            }
        }
}
