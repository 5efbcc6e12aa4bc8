/*
 * Adds parseResultado to PagoTarjeta's companion. It passes its arguments unchanged to
 * ResultadoOperacionParser.parse, and any IO or XML parsing error reaches the caller.
 */
package net.gardaro.samfpagomovil.main.dortenex.model

import java.io.IOException
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacionParser
import org.xmlpull.v1.XmlPullParserException

@Throws(IOException::class, XmlPullParserException::class)
fun PagoTarjeta.Companion.parseResultado(
    xml: String,
    tarjeta: PagoTarjeta,
    mensaje: String,
    status: ResultadoOperacion.Status
): ResultadoOperacion {
    return ResultadoOperacionParser.parse(xml, tarjeta, mensaje, status)
}
