package net.gardaro.samfpagomovil.main.bribera.model

import app.extensions.readDecimal
import app.extensions.readText
import app.extensions.skipElement
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import org.xmlpull.v1.XmlPullParser

/** Metodos `companion` de [CuentaNetuno]. */
object CompanionCuentaNetuno {
    /** Parsea la cuenta leida del `xml`. Lanza `XmlPullParserException` si algo anda mal. */
    fun parseCuenta(parser: XmlPullParser, identificacion: Identificacion): CuentaNetuno {
        var deudaTotal = BigDecimal.ZERO
        var contrato = ""
        var descripcion = ""
        with(parser) {
            // The parser must sit on the start tag "cuenta". Otherwise require throws
            // XmlPullParserException.
            require(XmlPullParser.START_TAG, null, "cuenta")
            // This relies on each read or skip consuming its child through that child's end tag,
            // so the first END_TAG seen here closes "cuenta".
            while (next() != XmlPullParser.END_TAG) if (eventType == XmlPullParser.START_TAG) when (name) {
                "DeudaTotal" -> deudaTotal = readDecimal(false)
                "Descripcion" -> descripcion = readText()
                "contrato" -> contrato = readText()
                else -> skipElement()
            }
        }
        // Una deuda negativa es saldo a favor: pasa al monto y la deuda queda en cero.
        val monto = if (deudaTotal.signum() != -1) BigDecimal.ZERO else deudaTotal.negate()
        // For example, -15 gives monto 15 and deuda 0, while 15 gives monto 0 and deuda 15.
        deudaTotal = if (deudaTotal.signum() == -1) BigDecimal.ZERO else deudaTotal
        return CuentaNetuno(
            numero = contrato,
            identificacion = identificacion,
            descripcion = descripcion,
            saldo = Monto.ofBolivares(monto),
            montoDeudaTotal = Monto.ofBolivares(deudaTotal)
        )
    }
}
