/*
 * Stand-in for the interbank (Suiche 7B) QR codec that QrCodeParser calls. Its payload format and
 * keys are not in the sources and cannot be had, so this reads the query text and refuses to
 * open a payload; the app keeps the interbank QR off (bool permitir_qr_interbancario_s7b).
 */
package qrparse

import java.net.URLDecoder

object QrUrlDecoder {
    /** The parameters of a query text (`a=1&b=2`, with or without the address before `?`). */
    fun parseQuery(texto: String): MutableMap<String, Any> =
        texto.substringAfter('?').split('&').filter { '=' in it }.associateTo(LinkedHashMap<String, Any>()) {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    fun buildData(qrData: String, merchantId: String): String =
        throw UnsupportedOperationException("Códec del QR interbancario no disponible")

    fun buildWebData(qrData: String, merchantId: String): String =
        throw UnsupportedOperationException("Códec del QR interbancario no disponible")
}
