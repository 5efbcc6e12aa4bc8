package net.gardaro.samfpagomovil.main

import android.util.Xml
import com.google.android.gms.internal.measurement.q1_2
import app.data.ExtranjeraRequests
import extensions.collectSamfResponse
import net.gardaro.samfpagomovil.comun.model.DescripcionesFondos
import net.gardaro.samfpagomovil.comun.model.ExchangeXmlParser
import net.gardaro.samfpagomovil.comun.model.LimiteServicioXmlParser
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera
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
private suspend fun BancaMovilActivityViewModel.loadParametrosLambda(): ParametrosMonedaExtranjera {
    // Counters are reset before the request and again once a successful reply arrives.
    application.reiniciarContadores()
    return ExtranjeraRequests(appContext).consultarPrepagadas(
        usuario = usuarioActual(),
        monedaSeleccionada = monedaSeleccionada(),
    ).enviar().let { (result, response) ->
        when (result.estatus) {
            Estatus.EXITO -> {
                collectSamfResponse(result, response) { _, respuesta ->
                    application.reiniciarContadores()
                    // use closes the stream even when parsing or a validation below throws.
                    respuesta.byteInputStream().use { inputStream ->
                        val parser = Xml.newPullParser()
                        parser.setFeature(
                            XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                            false
                        ) // No procesar namespaces
                        // A null encoding leaves the parser to work out the encoding from the
                        // stream itself.
                        parser.setInput(inputStream, null)

                        // Colecciones para parsear los datos
                        var descripciones: Descripciones? = null
                        var tiposExchange: TiposExchange? = null
                        var readServiceConfiguration: ReadServiceConfiguration? = null
                        var limitesServicio: LimitesServicio? = null

                        // The first next() moves past START_DOCUMENT, so the loop starts on real
                        // content.
                        var eventType = parser.next()

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                // Tag names match case-sensitively and other tags are skipped; if
                                // a tag repeats, the last one parsed wins.
                                when (parser.name) {
                                    "Descripciones" -> {
                                        descripciones = ExchangeXmlParser.parseDescripciones(parser)
                                    }
                                    "tiposExchange" -> {
                                        tiposExchange =
                                            ExchangeXmlParser.parseProductosPorTipo(parser)
                                    }
                                    "readServiceConfiguration" -> {
                                        readServiceConfiguration =
                                            ExchangeXmlParser.parseServicioCambios(parser)
                                    }
                                    "Limitesme" -> {
                                        // Limits are grouped by currency, keeping first-seen
                                        // currency order and document order within each group.
                                        limitesServicio =
                                            LimiteServicioXmlParser.parseLimiteServicioList(parser)
                                                .groupBy { it.moneda }
                                    }
                                }
                            }
                            eventType = parser.next()
                        }

                        // Validar que se encontraron todos los tags necesarios
                        return@use if (descripciones.isNullOrEmpty() || descripciones.values.all { it == DescripcionesFondos.VACIO }) {
                            throw IOException("No se encontró el tag Descripciones o no se parseó correctamente")
                        } else if (tiposExchange.isNullOrEmpty() || tiposExchange.values.all { it.isEmpty() }) {
                            throw IOException("No se encontró el tag tiposExchange o no se parseó correctamente")
                        } else if (readServiceConfiguration.isNullOrEmpty()
                            || readServiceConfiguration.values.all { it.isEmpty() }
                        ) {
                            throw IOException("No se encontró el tag readServiceConfiguration o no se parseó correctamente")
                        } else if (limitesServicio.isNullOrEmpty() || limitesServicio.values.none { it.isNotEmpty() }) {
                            throw IOException("No se encontró el tag Limitesme o no se parseó correctamente")
                        } else {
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
            // An ERROR status throws, so no partial parameters are ever returned.
            Estatus.ERROR -> {
                throw q1_2.g(application, "access\$getAppContext(...)", result)
            }
        }
    }
}
