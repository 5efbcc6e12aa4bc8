/*
 * Holds the payment data a QR code carries (name, identification, phone, bank code, and an
 * optional amount and concept) and turns it into two payload texts. crearXML builds a compact
 * tagged XML string, and crearJsonS7B normalizes the fields and serializes them as QRSuiche7B
 * through the shared dispatcher. Parsing of scanned text is handed to QrCodeParser through the
 * companion functions. Instances also move between Android components as a Parcelable, so
 * writeToParcel and CREATOR must agree field by field on order and type.
 */
package net.gardaro.samfpagomovil.main.qr.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.extensions.wrapInTag
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.TextoSerializer
import serialization.dispatcher
import java.math.BigDecimal

@Keep
data class InfoQR(
    val nombre: String,
    val identificacion: Identificacion,
    val telefono: String,
    val codBanco: String,
    val monto: BigDecimal? = null,
    val concepto: String? = null,
) : Parcelable {

    companion object {
        private val TAG = "InfoQR"
        const val TAG_QR_ROOT = "cliente"
        const val TAG_QR_CORTO_ROOT = "qr"

        private const val TAG_QR_NOMBRE = "nombre"
        const val TAG_QR_CORTO_NOMBRE = "nm"

        private const val TAG_QR_IDENTIFICACION = "cpr"
        const val TAG_QR_CORTO_IDENTIFICACION = "id"

        private const val TAG_QR_TELEFONO = "telefono"
        const val TAG_QR_CORTO_TELEFONO = "tl"

        private const val TAG_QR_BANCO = "banco"
        const val TAG_QR_CORTO_BANCO = "bn"

        private const val TAG_QR_MONTO = "monto"
        const val TAG_QR_CORTO_MONTO = "mn"

        private const val TAG_QR_CONCEPTO = "motivo"
        const val TAG_QR_CORTO_CONCEPTO = "mo"

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<InfoQR> = object : Parcelable.Creator<InfoQR> {
            // Reads the fields in exactly the order writeToParcel writes them. Name,
            // identification, phone and bank are asserted with !!, so a parcel holding null there
            // throws, while monto and concepto may come back null.
            override fun createFromParcel(parcel: Parcel): InfoQR = with(parcel) {
                InfoQR(
                    readString()!!,
                    readParcelable<Identificacion>(InfoQR::class.java.classLoader)!!,
                    readString()!!,
                    readString()!!,
                    readSerializable() as BigDecimal?,
                    readString(),
                )
            }

            override fun newArray(size: Int): Array<InfoQR?> = arrayOfNulls(size)
        }

        // The payload readers of a scanned QR (ProcessQrScan) are those of QrCodeParser, which
        // names the fields as the payloads do.
        fun extractInfo(tlv: tlv.TlvMap) = QrCodeParser.extractInfo(tlv)
        fun parseQrText(context: android.content.Context, text: String) = QrCodeParser.parseQrText(context, text)
        fun parseXmlInfo(xml: String) = QrCodeParser.parseXmlInfo(xml)

        /**
         * Builds an instance from English parameter names. Unlike the constructor, amount and
         * description have no defaults and must be passed, even as null.
         */
        operator fun invoke(name: String, id: Identificacion, phone: String, bank: String, amount: BigDecimal?, description: String?) =
            InfoQR(nombre = name, identificacion = id, telefono = phone, codBanco = bank, monto = amount, concepto = description)
    }

    /**
     * Builds the JSON payload from identification, phone, bank and a cleaned name only; monto and
     * concepto are never included, even when set.
     */
    fun crearJsonS7B(): String {
        // Hyphens are removed from the styled identification, so only its remaining characters
        // reach the payload.
        val ciudadano = identificacion.estilizado.replace("-", "")

        // Sustituye el primer dígito por el prefijo 58
        val telefono = "58${this.telefono.drop(1)}"

        val banca = codBanco

        // Nombre sin acentos ni símbolos, de 4 a 30 caracteres; si no, "Usuario"
        val nombreUsuario = mapOf(
            'ñ' to 'n',
            'Ñ' to 'N',
            'á' to 'a',
            'é' to 'e',
            'í' to 'i',
            'ó' to 'o',
            'ú' to 'u',
            'Á' to 'A',
            'É' to 'E',
            'Í' to 'I',
            'Ó' to 'O',
            'Ú' to 'U',
            '&' to 'y',
        ).entries.fold(nombre) { acc, (original, reemplazo) -> acc.replace(original, reemplazo) }
            .replace(Regex("[^a-zA-Z\\d ]+"), "")
            .trim()
            .replace(Regex("\\s{2,}"), " ")
            .take(30)
            .trim()
            .takeIf { it.length > 3 } ?: "Usuario"

        // For a telefono of 04121234567 the phone becomes 584121234567. A name such as "José
        // Pérez & Cía." becomes "Jose Perez y Cia", and "Ana" (3 characters) falls back to
        // "Usuario". Amount and description stay null, and EncodeDefault NEVER keeps them out of
        // the JSON.
        return dispatcher.encodeToString(QRSuiche7B.serializer(), QRSuiche7B(ciudadano, telefono, banca, nombreUsuario))
    }

    /**
     * The property names become the JSON keys. The three nullable fields are omitted whenever they
     * hold their null default.
     */
    @Keep
    @Serializable
    @OptIn(ExperimentalSerializationApi::class)
    data class QRSuiche7B(
        val id: String,
        val phone: String,
        val bank: String,
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        val name: String? = null,
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        val amount: String? = null,
        @EncodeDefault(EncodeDefault.Mode.NEVER)
        val description: String? = null,
    )

    /**
     * Optional fields are collected first so they can be appended after the required ones. A monto
     * of 1E+2 is written as 100 because toPlainString avoids exponent notation, and a blank
     * concepto is skipped entirely.
     */
    fun crearXML(): String {
        val camposOpcionales = StringBuilder()

        /**
         * Inside run the receiver is the plain-number string, so that text is what gets wrapped in
         * the amount tag.
         */
        monto?.toPlainString()?.run { camposOpcionales.append(wrapInTag(TAG_QR_CORTO_MONTO)) }
        concepto?.takeIf(String::isNotBlank)?.run {
            camposOpcionales.append(wrapInTag(TAG_QR_CORTO_CONCEPTO))
        }

        /**
         * The required tags always come first, in the order name, phone, bank, id. The root tag
         * wraps the trimmed fields.
         */
        return (StringBuilder().run {
            append(nombre.wrapInTag(TAG_QR_CORTO_NOMBRE))
            append(telefono.wrapInTag(TAG_QR_CORTO_TELEFONO))
            append(codBanco.wrapInTag(TAG_QR_CORTO_BANCO))
            append(identificacion.plano.wrapInTag(TAG_QR_CORTO_IDENTIFICACION))
            append(camposOpcionales)
            toString()
        }).trim().wrapInTag(TAG_QR_CORTO_ROOT)
    }

    /**
     * Pairs two scanned texts, each converted by TextoSerializer when serialized, and can also
     * cross component boundaries as a Parcelable.
     */
    @Keep
    @Serializable
    data class Escaneo(
        @Serializable(with = TextoSerializer::class)
        val original: String,
        @Serializable(with = TextoSerializer::class)
        val plano: String,
    ) : Parcelable {
        @Suppress("unused")
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Escaneo> = EscaneoCreator()
        }

        override fun describeContents() = 0
        /**
         * Writes original before plano, and CREATOR must read them back in that same order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.apply {
                writeString(original)
                writeString(plano)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * The order here must mirror createFromParcel: name, identification, phone, bank, then monto
     * as a Serializable (null allowed) and concepto.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(nombre)
            writeParcelable(identificacion, flags)
            writeString(telefono)
            writeString(codBanco)
            writeSerializable(monto)
            writeString(concepto)
        }
    }
}
