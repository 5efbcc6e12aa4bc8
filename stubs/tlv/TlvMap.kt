/*
 * Stand-in for the EMV merchant-presented QR decoder library that ProcessQrScan and QrCodeParser
 * call (its TLV classes; no registry serves it under these names). Called members only: it reads
 * the EMVCo text form, a two-digit id, a two-digit length and the value, entry after entry.
 */
package tlv

import qrerrors.QrParseException

/** The entries of one level of an EMV QR, by id. */
class TlvMap(val entries: Map<String, Any>) {
    companion object {
        /** Templates whose value holds entries of its own, read as [TlvTemplate]. */
        private val PLANTILLAS = setOf("62", "64")

        fun parse(texto: String): TlvMap {
            val entries = LinkedHashMap<String, Any>()
            var i = 0
            while (i < texto.length) {
                if (i + 4 > texto.length) throw QrParseException("Entrada incompleta en la posición $i")
                val id = texto.substring(i, i + 2)
                val largo = texto.substring(i + 2, i + 4)
                if (!id.all(Char::isDigit) || !largo.all(Char::isDigit)) throw QrParseException("Id o largo no numérico en la posición $i")
                val fin = i + 4 + largo.toInt()
                if (fin > texto.length) throw QrParseException("El valor de '$id' excede el texto")
                val valor = texto.substring(i + 4, fin)
                entries[id] = if (id in PLANTILLAS) TlvTemplate(valor) else TlvString(valor)
                i = fin
            }
            if (entries.isEmpty()) throw QrParseException("QR vacío")
            return TlvMap(entries)
        }
    }
}

/** A value; when it nests entries (a merchant account template), they are read on demand. */
class TlvString(val value: String) {
    val entries: Map<String, Any> by lazy { TlvMap.parse(value).entries }
    override fun toString() = value
}

/** A template (such as the additional data, 62): entries only. */
class TlvTemplate(val value: String) {
    val entries: Map<String, Any> = TlvMap.parse(value).entries
    override fun toString() = value
}
