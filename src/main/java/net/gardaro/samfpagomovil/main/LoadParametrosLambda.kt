/*
 * Fetches the foreign-currency parameters for the current user and selected currency, and builds a
 * ParametrosMonedaExtranjera from the XML in the reply. A successful reply is unwrapped with
 * parseSamfResponse, and its text is scanned by a pull parser that hands each recognised start tag
 * to its own sub-parser. The four results are held in local nullable maps during the scan. They
 * are combined only after each one is checked in turn; the first that is missing or holds no
 * usable data raises an IOException naming its tag.
 */
package net.gardaro.samfpagomovil.main

import android.util.Xml
import app.data.ExtranjeraRequests
import app.extensions.parseSamfResponse
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.ExchangeXmlParser.parseDescripciones
import net.gardaro.samfpagomovil.comun.model.ExchangeXmlParser.parseProductosPorTipo
import net.gardaro.samfpagomovil.comun.model.ExchangeXmlParser.parseServicioCambios
import net.gardaro.samfpagomovil.comun.model.DescripcionesFondos
import net.gardaro.samfpagomovil.comun.model.ExchangeXmlParser
import net.gardaro.samfpagomovil.comun.model.LimiteServicioXmlParser
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
import net.gardaro.samfpagomovil.comun.model.LimiteServicio
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF.Estatus
import org.xmlpull.v1.XmlPullParser
import java.io.IOException

/**
 * Lambda que realiza la consulta remota de parámetros de moneda extranjera.
 *
 * Ejemplo de uso:
 * ```
 * val exchangeRates = viewModel.loadParametrosLambda()
 * ```
 *
 * @receiver Instancia del ViewModel que ejecuta la consulta.
 * @return Objeto [ParametrosMonedaExtranjera] con las descripciones, tipos de cambio,
 * configuración de servicios y límites.
 * @see ExchangeXmlParser
 * @see ParametrosMonedaExtranjera
 * @see DescripcionesFondos
 *
 * @throws IOException Si falta alguno de los tags requeridos o no se parseó correctamente.
 * @suppress Uso interno exclusivo del ViewModel.
 */
internal suspend fun BancaMovilActivityViewModel.loadParametrosLambda(): ParametrosMonedaExtranjera {
    // Counters are reset here before the request, and again after a successful reply has been
    // unwrapped.
    app.reiniciarContadores()
    return ExtranjeraRequests(app).consultarPrepagadas(
        usuarioActual(),
        monedaSeleccionada(),
    ).enviar().let { (result) ->
        when (result.estatus) {
            // Only the first element of the destructured send result is used; its estatus picks
            // the branch.
            Estatus.EXITO -> {
                // Only the second element of the pair from parseSamfResponse is used, as the XML
                // document text.
                parseSamfResponse(SAMFToken.getSAMFToken(), app, result.detalle, false).second.let { respuesta ->
                    app.reiniciarContadores()
                    // use closes the stream even when one of the validations below throws.
                    respuesta.byteInputStream().use { inputStream ->
                        val parser = Xml.newPullParser()
                        // With namespace processing off, parser.name gives each tag exactly as
                        // written, so the plain names in the when below must match it character
                        // for character.
                        parser.setFeature(
                            XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                            false
                        ) // No procesar namespaces
                        // A null encoding lets the parser work out the encoding from the stream
                        // itself.
                        parser.setInput(inputStream, null)

                        // Colecciones para parsear los datos
                        var descripciones: Map<Exchange.Tipo, DescripcionesFondos>? = null
                        var tiposExchange: Map<Exchange.Tipo, List<String>>? = null
                        var readServiceConfiguration: Map<Moneda, List<ParametrosMonedaExtranjera.MetodoCambio>>? = null
                        var limitesServicio: Map<Moneda, List<LimiteServicio>>? = null

                        // The first next() moves past START_DOCUMENT, so the loop starts on the
                        // first real event.
                        var eventType = parser.next()

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                // Tags not listed here are passed over; if a listed tag appears
                                // twice, the later parse overwrites the earlier one.
                                when (parser.name) {
                                    "Descripciones" -> {
                                        descripciones = parser.parseDescripciones()
                                    }
                                    "tiposExchange" -> {
                                        tiposExchange =
                                            parser.parseProductosPorTipo()
                                    }
                                    "readServiceConfiguration" -> {
                                        readServiceConfiguration =
                                            parser.parseServicioCambios()
                                    }
                                    "Limitesme" -> {
                                        // Limits are grouped by currency: for example, three
                                        // LimiteServicio for two currencies give a map with two
                                        // keys.
                                        limitesServicio =
                                            LimiteServicioXmlParser.parseLimiteServicioList(parser)
                                                .groupBy { it.moneda }
                                    }
                                }
                            }
                            // Scanning resumes from wherever the sub-parser left the parser.
                            eventType = parser.next()
                        }

                        // Validar que se encontraron todos los tags necesarios
                        return@use if (descripciones.isNullOrEmpty() || descripciones.values.all { it == DescripcionesFondos.VACIO }) {
                            // A non-empty map still fails when every value equals
                            // DescripcionesFondos.VACIO.
                            throw IOException("No se encontró el tag Descripciones o no se parseó correctamente")
                        } else if (tiposExchange.isNullOrEmpty() || tiposExchange.values.all { it.isEmpty() }) {
                            // The map must also have at least one type with a non-empty list of
                            // codes.
                            throw IOException("No se encontró el tag tiposExchange o no se parseó correctamente")
                        } else if (readServiceConfiguration.isNullOrEmpty()
                            || readServiceConfiguration.values.all { it.isEmpty() }
                        ) {
                            // The map needs at least one currency with a non-empty list of
                            // exchange methods.
                            throw IOException("No se encontró el tag readServiceConfiguration o no se parseó correctamente")
                        } else if (limitesServicio.isNullOrEmpty() || limitesServicio.values.none { it.isNotEmpty() }) {
                            // The map passes as soon as any currency has at least one limit.
                            throw IOException("No se encontró el tag Limitesme o no se parseó correctamente")
                        } else {
                            // Each map is known here to be non-null, so the constructor receives
                            // non-null values.
                            ParametrosMonedaExtranjera(
                                descripciones,
                                tiposExchange,
                                readServiceConfiguration,
                                limitesServicio
                            )
                        }
                    }
                }
            }
            Estatus.ERROR -> {
                // On failure status the result's own error handling runs with the app, and its
                // outcome ends this call.
                result.error(app)
            }
        }
    }
}
