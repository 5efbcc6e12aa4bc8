/*
 * Turns a response detail either into a DeudaSimpleTV, by pulling a few fields out of the XML, or
 * into a PlanillaSaren through PlanillaSaren.parsePlanilla. Both branches reset the app counters
 * first. Because the two branches return different types, ConsultaDeudaSimpleTV casts the result.
 */
package app.bribera

import android.util.Xml
import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.skipElement
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import org.xmlpull.v1.XmlPullParser
import java.math.BigDecimal

// sm: 0 interpreta una deuda SimpleTV, cualquier otro valor una planilla SAREN
internal fun ParseDeudaSimpleTV(sm: Int, viewModel: BribeRaViewModel,
                                documentoIdentidad: String,
                                xml: String) = when (sm) {
    0 -> {

        viewModel.app.reiniciarContadores()

        ("<xml>${xml}</xml>".byteInputStream(Charsets.UTF_8)).use {stream ->

            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(stream, null)

            var rentaMensual = BigDecimal.ZERO
            // A value of -1 means DiasDisponibles was absent, and amounts default to zero. A later
            // occurrence of a field overwrites an earlier one.
            var diasDisponibles = -1
            var saldoActual = BigDecimal.ZERO

            while (parser.next() != XmlPullParser.END_DOCUMENT) {

                // The name is checked on every event, and text events have a null name, so they
                // match nothing. DiasDisponibles text that is not an integer makes toInt throw
                // NumberFormatException.
                when(parser.name) {
                    "FechaVencimiento" -> parser.skipElement()
                    "SaldoActual" -> saldoActual = parser.readDecimal(false)
                    "RentaMensual" -> rentaMensual = parser.readDecimal(false)
                    "DiasDisponibles" -> diasDisponibles = parser.readText().toInt()
                }
            }

            DeudaSimpleTV(documentoIdentidad,
                Monto.ofBolivares(saldoActual), diasDisponibles,
                Monto.ofBolivares(rentaMensual))
        }
    }
    else -> {
        viewModel.app.reiniciarContadores()
        // The raw detail and the document go to parsePlanilla unparsed.
        PlanillaSaren.parsePlanilla(xml, documentoIdentidad)
    }
}
