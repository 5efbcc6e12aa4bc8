/*
 * Reads account limits and balance from an XML fragment with an XmlPullParser. parseCuentaTalneTor
 * wraps the fragment in one root element and walks every event. It hands each Datoscuenta start
 * tag to parseDatosCuenta and returns the first account built. parseDatosCuenta reads the children
 * of one Datoscuenta into locals that start at zero or an empty string, then builds a
 * CuentaTalneTor.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.util.Xml
import app.extensions.readDecimal
import app.extensions.readTextNoSpaces
import app.extensions.skipElement
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads account data from a Datoscuenta XML fragment into a CuentaTalneTor.
 */
object CuentaTalneTorXmlParser {

    fun parseCuentaTalneTor(xml: String): CuentaTalneTor {
        // An XML document may have only one root element, so the wrapper lets a fragment with
        // several top-level elements parse.
        val xmlContent = "<xml>$xml</xml>"

        return ByteArrayInputStream(xmlContent.toByteArray()).use { input ->
            val layout = Xml.newPullParser().apply {
                setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                setInput(input, null)
            }
            val cuentas = ArrayList<CuentaTalneTor>()

            while (true) {
                val siguiente = layout.next()

                if (siguiente != XmlPullParser.END_DOCUMENT) {

                    if (layout.eventType == XmlPullParser.START_TAG) {
                        if (layout.name == "Datoscuenta") {
                            // Datoscuenta tags are found at any depth, and every one is parsed
                            // even though only the first is returned.
                            cuentas.add(parseDatosCuenta(layout))
                        }
                    }

                } else {
                    break
                }
            }
            // A fragment with no Datoscuenta element fails here instead of returning an account
            // filled with defaults.
            if (cuentas.isEmpty()) {
                throw IOException("Lista de cuentas vacía")
            }
            cuentas.first()
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseDatosCuenta(parser: XmlPullParser): CuentaTalneTor {
        // The parser must sit on a Datoscuenta start tag, or require throws
        // XmlPullParserException.
        parser.require(XmlPullParser.START_TAG, null, "Datoscuenta")

        var saldoDisponible = BigDecimal.ZERO
        var montoMinimoTalneTor = BigDecimal.ZERO
        var montoMinimoTalneTorJuridico = BigDecimal.ZERO
        var montoMaximoTalneTorJuridico = BigDecimal.ZERO
        var montoMaximoTalneTor = BigDecimal.ZERO
        var porcentajePagoRapido = BigDecimal.ZERO
        var limitePagoRapidoMismoBanco = BigDecimal.ZERO
        var telefonoComercioAfiliado = ""

        // The loop stops at the first END_TAG, so every branch below must consume its child
        // through its own end tag. Events that are not start tags, such as text between children,
        // are skipped by the continue. A child that appears again later overwrites the earlier
        // value.
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            // The two p2p values arrive as percentages. Moving the decimal point two places keeps
            // every digit, so 15 becomes 0.15 and 12.5 becomes 0.125.
            when (parser.name) {
                "CtaNro" -> telefonoComercioAfiliado = parser.readTextNoSpaces()
                "MontoMinimoTransaccion" -> montoMinimoTalneTor = parser.readDecimal(false)
                "MontoMinimoTransaccionJuridico" -> montoMinimoTalneTorJuridico = parser.readDecimal(false)
                "CtaDisp" -> saldoDisponible = parser.readDecimal(false)
                "MontoMaximoTransaccion" -> montoMaximoTalneTor = parser.readDecimal(false)
                "MontoMaximoTransaccionJuridico" -> montoMaximoTalneTorJuridico = parser.readDecimal(false)
                "p2p_porcentaje_pago_rapido" -> porcentajePagoRapido = parser.readDecimal(false).movePointLeft(2)
                "p2p_limite_pago_rapido_mismo_banco" -> limitePagoRapidoMismoBanco = parser.readDecimal(false).movePointLeft(2)
                else -> parser.skipElement()
            }
        }

        // CtaNro feeds numero, and the value under p2p_limite_pago_rapido_mismo_banco is passed as
        // porcentajePagoRapidoMismoBanco. Tags never seen leave zero amounts or an empty numero.
        return CuentaTalneTor(
            numero = telefonoComercioAfiliado,
            _saldo = saldoDisponible,
            _montoMinimoTransaccion = montoMinimoTalneTor,
            _montoMinimoTransaccionJur = montoMinimoTalneTorJuridico,
            _montoMaximoTransaccion = montoMaximoTalneTor,
            _montoMaximoTransaccionJur = montoMaximoTalneTorJuridico,
            porcentajePagoRapidoOtrosBancos = porcentajePagoRapido,
            porcentajePagoRapidoMismoBanco = limitePagoRapidoMismoBanco,
        )
    }
}
