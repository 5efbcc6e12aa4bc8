package app.exchange.coroutine

import android.util.Xml
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.OperacionesXmlParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the bank's quote of [exchange] (the `<Exchange>` element of the answer to cambiarDivisas
 * or ejecutarCompraVentaAuto) and returns the exchange with its Oferta. [kind] 0 is the automatic
 * buy-sell, 1 the other types; both answers have the same form.
 */
class ProductosViewHolder(
    private val viewModel: ExchangeViewModel,
    private val exchange: Exchange,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) {
    operator fun invoke(xml: String): Exchange {
        viewModel.app.reiniciarContadores()
        val parser = Xml.newPullParser()
        parser.setInput(xml.reader())
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Exchange") {
                return exchange.copy(oferta = OperacionesXmlParser.parseOferta(parser))
            }
        }
        throw java.io.IOException("Respuesta sin oferta de cambio (${if (kind == 0) "CVA" else exchange.tipo})")
    }
}
