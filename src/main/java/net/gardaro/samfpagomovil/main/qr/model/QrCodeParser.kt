/*
 * Turns three kinds of QR payload into InfoQR: a parsed TLV map, an XML document, and URL-query
 * text that carries JSON. The TLV and XML paths read fields directly. The text path first rebuilds
 * a JSON string from query parameters and checks its keys and required values. Every failure there
 * folds into one error string, which is then rejected with IllegalArgumentException. Only after
 * that is the JSON decoded through QRSuiche7B's serializer, and the result is paired with an
 * InfoQR.Escaneo holding the raw text and the accepted JSON.
 */
package net.gardaro.samfpagomovil.main.qr.model

import android.content.Context
import android.util.Xml
import app.dialog.AppUtils
import app.extensions.parseAmount
import app.extensions.readDecimal
import app.extensions.readText
import qrparse.QrLogger
import qrparse.QrUrlDecoder
import qrtags.QrSubTag
import qrtags.QrTag
import qrerrors.QrParseException
import tlv.TlvMap
import tlv.TlvString
import tlv.TlvTemplate
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import net.gardaro.samfpagomovil.comun.model.Identificacion
import java.io.ByteArrayInputStream
import java.io.IOException
import java.math.BigDecimal
import java.nio.charset.Charset
import java.util.logging.Level

object QrCodeParser {
    /**
     * Reads the merchant name (tag 59), the optional amount (tag 54), the purpose subtag 08 of
     * additional data (tag 62), and subtags 01, 02 and 03 of the merchant account template. A
     * missing required tag, or one of another TLV type, surfaces as NullPointerException or
     * ClassCastException from the !! and the casts, not as QrParseException.
     */
    @Throws(QrParseException::class)
    fun extractInfo(tlv: TlvMap): InfoQR {
        val miTags = tlv.entries;
        val tagMaiTemplate: String = QrTag.TAG_26_MAI_TEMPLATE.value;

        // The template tag's number must parse as an integer; otherwise QrParseException is thrown
        // before any entry is read.
        val tmp: Int = try {
            tagMaiTemplate.toInt();
        } catch (ex: Exception) {
            throw QrParseException(
                String.format(
                    "%1\$s is not a valid tag number.",
                    tagMaiTemplate
                )
            )
        }
        // Only numbers 26 through 51 inclusive pass: 26 is accepted, while 25 or 52 throws
        // QrParseException.
        if (tmp <= 25 || tmp >= 52)
            throw QrParseException(
                String.format(
                    "The tag '%1\$s' value as '%2\$s' is invalid, %3\$s", tagMaiTemplate,
                    "MAIData", String.format(
                        ("Merchant account information that are inserted "
                                + "in dynamically allocable tags should appear in Tag '%1\$s' to '%2\$s'"),
                        26, 51
                    )
                ),
                0
            )

        val miTemplateTagInfo: TlvString = (miTags[tagMaiTemplate] as TlvString?)!!;
        val tagMerchantName: String = QrTag.TAG_59_MERCHANT_NAME.key;
        val merchantName: String = miTags[tagMerchantName]!!.toString();
        val merchantTags = miTemplateTagInfo.entries;

        // Buscar la enum constant que coincide con la key con `let`
        val identificacion = merchantTags["01"]
            ?.toString()
            ?.takeIf { it.isNotBlank() }
            ?.let { Identificacion.fromCode(it) }
            ?: Identificacion.NULL

        // Phone and bank subtags are required, unlike subtag 01, which falls back to
        // Identificacion.NULL when absent or blank.
        val telefono = merchantTags["02"]!!.toString();
        val bank = merchantTags["03"]!!.toString();

        val tagTransactionAmount: String = QrTag.TAG_54_TRANSACTION_AMOUNT.key;
        val amountString: String? = miTags[tagTransactionAmount]?.toString()
        // Amount is optional and parsed leniently: "12.50" becomes 12.50, while an absent tag or
        // text such as "12,50" yields null instead of an error.
        val amount: BigDecimal? = amountString?.let { it.toBigDecimalOrNull() }
        val tagAdditionalData: String = QrTag.TAG_62_ADDITIONAL_DATA_FIELD.key;
        val additionalData: TlvTemplate = (miTags[tagAdditionalData] as TlvTemplate?)!!;
        val tagDescription: String = QrSubTag.TAG_08_PURPOSE.key;
        val description: String = additionalData.entries[tagDescription]!!.toString();
        // A purpose that is blank or exactly "***" is stored as null.
        val description_fixed: String? =
            if (description.isBlank() || description == "***") null else description;

        return InfoQR(
            name = merchantName,
            id = identificacion,
            phone = telefono,
            bank = bank,
            amount = amount,
            description = description_fixed
        );
    }

    /**
     * Walks every pull-parser event and reads the text whenever the current element name is a
     * known one. Each field accepts a long or a two-letter name, so <telefono> and <tl> both fill
     * phone. Unknown elements are skipped, and a repeated element overwrites the earlier value.
     * Fields never seen keep their defaults: empty strings for id, phone, bank and name, and null
     * for amount and description.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseXmlInfo(xml: String): InfoQR {
        val encoding: Charset = Charsets.UTF_8
        val xmlBytes: ByteArray = xml.toByteArray(encoding)
        ByteArrayInputStream(xmlBytes).use {
            inStr: ByteArrayInputStream ->
            val parser: XmlPullParser = Xml.newPullParser();
            // With namespace processing off, prefixed names keep their prefix, so only unprefixed
            // tags match the names below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // The bytes are always UTF-8, so that encoding is passed rather than the one named in
            // the XML declaration.
            parser.setInput(inStr, encoding.name());
            var id: String = "";
            var phone: String = "";
            var bank: String? = "";
            var amount: BigDecimal? = null;
            var description: String? = null;
            var name: String = "";
            var event: Int = parser.next();
            while(event != XmlPullParser.END_DOCUMENT){
                when(parser.name){
                    "id", "cpr" -> id = parser.readText();
                    "motivo", "mo" -> description = parser.readText()!!.ifBlank { null };
                    "telefono", "tl" -> phone = parser.readText();
                    "monto", "mn" -> amount = parser.readDecimal(false);
                    "banco", "bn" -> bank = parser.readText();
                    "nombre", "nm" -> name = parser.readText();
                }
                event = parser.next();
            }
            return InfoQR(
                name = name,
                id = Identificacion.fromCode(id),
                phone = phone,
                bank = bank!!,
                amount = amount,
                description = description
            );
        }
    }

    /**
     * Returns the parsed payment data together with an Escaneo. It throws IllegalArgumentException
     * when the text is blank, when the rebuilt JSON fails any check, or when the phone cannot be
     * normalized.
     */
    @Throws(IOException::class)
    fun parseQrText(context: Context, text: String): Pair<InfoQR, InfoQR.Escaneo> {
        QrLogger()
        val logger = QrLogger.logger
        var result: String

        if (text.trim().isEmpty()) {
            logger.log(Level.WARNING, "[getParseQrCode] Data QR es null o está vacío")
            result = "Data QR no válido"
        } else {
            try {
                val params: MutableMap<String, Any> = QrUrlDecoder.parseQuery(text)
                // Missing parameters default to empty strings; a value that is not a String fails
                // the cast and ends in the generic catch below.
                val qrData = params.getOrDefault("qrData", "") as String
                val merchantId = params.getOrDefault("merchantId", "") as String

                // Only origin exactly "web" selects buildWebData; any other or missing origin uses
                // buildData.
                val data = if ("web" == params.getOrDefault("origin", "") as String) {
                    QrUrlDecoder.buildWebData(qrData, merchantId)
                } else {
                    QrUrlDecoder.buildData(qrData, merchantId)
                }

                // An empty rebuilt string is kept as the result, so the blank check after this
                // block rejects it.
                if (data.isEmpty()) {
                    logger.log(Level.WARNING, "[getParseQrCode] Código QR no válido")
                    result = data
                } else {
                    val json = JSONObject(data)

                    // Lista de campos obligatorios y opcionales
                    val expectedFields = setOf(
                        "id",
                        "phone",
                        "bank",
                        "amount",
                        "description",
                        "name",
                        "bdv",
                        "versions"
                    )

                    // Verificar campos no permitidos
                    val unexpectedFields = mutableListOf<String>()
                    // Every key outside the allowed set is gathered, so that one message names
                    // them all, for example "Campos no permitidos encontrados: foo, bar".
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (key !in expectedFields) {
                            unexpectedFields.add(key)
                        }
                    }

                    if (unexpectedFields.isNotEmpty()) {
                        val unexpectedFieldsStr = unexpectedFields.joinToString(", ")
                        logger.log(
                            Level.WARNING,
                            "[getParseQrCode] Código QR no válido: Campos no permitidos encontrados: $unexpectedFieldsStr"
                        )
                        result =
                            "Código QR no válido: Campos no permitidos encontrados: $unexpectedFieldsStr"
                    } else if (!json.has("id") || json.getString("id")
                            .isEmpty() || !json.has("phone") || json.getString("phone")
                            .isEmpty() || !json.has("bank") || json.getString("bank").isEmpty()
                    ) {
                        // Reached when id, phone or bank is absent or empty; these three are
                        // required, while the other allowed keys may be left out.
                        logger.log(Level.WARNING, "[getParseQrCode] Código QR no válido")
                        result = "Código QR no válido"
                    } else if (json.has("amount") && json.getString("amount").isEmpty()) {
                        // amount may be omitted, but a present amount of "" is rejected.
                        logger.log(
                            Level.WARNING,
                            "[getParseQrCode] Código QR no válido: amount no puede estar vacío"
                        )
                        result = "Código QR no válido: amount no puede estar vacío"
                    } else if (json.has("name") && json.getString("name").isEmpty() || json.has(
                            "description"
                        ) && json.getString("description").isEmpty()
                    ) {
                        // && binds tighter than ||, so this rejects a present but empty name or a
                        // present but empty description, each checked on its own.
                        logger.log(Level.WARNING, "[getParseQrCode] Código QR no válido")
                        result = "Código QR no válido"
                    } else {
                        logger.log(Level.WARNING, "[getParseQrCode] Data: $data")
                        result = data
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON and any other exception both collapse to the same invalid-QR
                // message.
                logger.log(Level.SEVERE, "[getParseQrCode] Error en el formato del JSON: ${e.message}", e)
                result = "Código QR no válido"
            } catch (e: Exception) {
                logger.log(Level.SEVERE, "[getParseQrCode] Excepción desconocida: ${e.message}", e)
                result = "Código QR no válido"
            }
        }

        // Every rejection above leaves result blank or containing "QR no válido", so this one test
        // catches them all. An empty rebuilt string, for instance, is blank and throws here.
        if (result.isBlank() || result.contains("QR no válido")) {
            throw IllegalArgumentException("El json no es válido")
        }

        // id, phone and bank are required elements of QRSuiche7B's descriptor, and the checks
        // above have already ensured they are present and non-empty.
        val qrObj = AppUtils.dispatcher.decodeFromString(InfoQR.QRSuiche7B.serializer(), result)

        val identificacion: Identificacion = Identificacion.fromCode(qrObj.id);
        // A null from normalizePhone becomes an IllegalArgumentException that names the rejected
        // phone.
        val phone: String = AppUtils.normalizePhone(context, qrObj.phone)
            ?: throw IllegalArgumentException("El número de teléfono no es válido: ${qrObj.phone}");
        val bank: String = qrObj.bank;
        val nombre: String = if(qrObj.name == null) "" else qrObj.name;
        // Amount stays null when absent; otherwise its text goes through parseAmount.
        val amount: BigDecimal? = qrObj.amount?.let { amountStr: String ->
            parseAmount(amountStr);
        };
        val description: String? = qrObj.description;

        val infoQR = InfoQR(nombre, identificacion, phone, bank, amount, description);
        // The Escaneo keeps the scanned text exactly as given alongside the validated JSON, so the
        // caller gets both forms.
        val escaneo = InfoQR.Escaneo(text, result);

        return Pair(infoQR, escaneo);

    }
}
