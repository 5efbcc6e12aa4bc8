/*
 * Builds a square QR bitmap from a user's payment data. generateQrBitmap wraps the user's name,
 * identification, phone and the bank code from resources in an InfoQR. A boolean resource then
 * picks one of two payload formats: a validated JSON payload passed through
 * QrUrlDecoder.buildQrPayload, or an XML string encrypted with the SAMF token. Validation failures
 * do not throw; they log, store a Spanish message as the payload and show a toast. The chosen
 * string is encoded as a QR matrix and painted into an ARGB bitmap, black where a module is set
 * and transparent elsewhere.
 */
package app.coroutines2

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.D_2
import app.dialog.AppUtils
import app.keys.KeyTable
import app.qr.QrLogger
import app.qr.QrUrlDecoder
import app.resources2.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.qr.model.InfoQR
import java.util.logging.Level
import org.json.JSONException
import org.json.JSONObject

/**
 * Of the class, only generateQrBitmap does work, and it neither reads nor writes the three holders
 * below, so callers get the bitmap only from its return value.
 */
class QrViewModel(application: Application) : AndroidViewModel(application) {

    private val mutableQrBitmap = D_2(INITIAL_STATE)
    val qrBitmap = mutableQrBitmap

    private val mutableError = D_2(INITIAL_STATE)
    val error = mutableError

    /**
     * loading starts at 1, while qrBitmap and error start at INITIAL_STATE (0).
     */
    private val mutableLoading = D_2(1)
    val loading = mutableLoading


    /**
     * tamano is both the width and the height in pixels, and createBitmap rejects values below 1.
     * The method runs synchronously and returns a bitmap even when validation fails.
     */
    fun generateQrBitmap(tamano: Int, usuario: Usuario, context: Context): Bitmap {

        // The bank code is used twice: inside InfoQR and, in the JSON branch, as merchantId, which
        // must then be exactly 4 characters.
        val merchantId = context.getString(R.string.codigo_banco)

        val qrCompletoTalneTor = InfoQR(
            usuario.nombreCompleto,
            usuario.identificacion,
            usuario.telefonoCelular,
            merchantId
        )

        // Every path below assigns this once, to either the final payload or an error message; the
        // check after the branches depends on the wording of those messages.
        var textToQrComplete: String

        // verificar para ver si es S7B o no
        if (context.resources.getBoolean(R.bool.permitir_qr_interbancario_s7b)) {

            // 1. Como JSON para S7B
            QrLogger().run {

                // Crear el Qr como JSON
                val jsonString: String? = qrCompletoTalneTor.crearJsonS7B()
                val logger = QrLogger.logger

                // Checks run in a fixed order and the first failure sets the message: blank JSON,
                // blank merchantId, disallowed keys, required fields, then amount, description and
                // name.
                try {
                    // paso 0: Validar que la data exista
                    if (jsonString.isNullOrBlank()) {
                        logger.log(Level.WARNING, "[setParseQrCode] Data QR es null o está vacío")
                        textToQrComplete = "Data QR no válido"

                    } else if (merchantId.trim().isEmpty()) {
                        logger.log(Level.WARNING, "[setParseQrCode] merchantId es null o está vacío")
                        textToQrComplete = "merchantId no válido"

                    } else {
                        // paso 1: Generar timestamp
                        val timestamp =
                            (System.currentTimeMillis() / 1000).toString()  // Obtener UNIX timestamp
                        // versión de la clave
                        val key = KeyTable.strings[KeyTable.indices[574]]
                        val versionKeys = "versionName: 1.0.11.7 - keyVersion: $key"
                        val jsonObject = JSONObject(jsonString)
                        // versions is added before the key check below, which is why allowedFields
                        // lists it; without that entry every payload would fail as having a
                        // disallowed field.
                        jsonObject.put("versions", versionKeys)

                        // paso 2: Cargar datos dinámicos
                        val idContains = jsonObject.has("id")
                        val phoneContains = jsonObject.has("phone")
                        val bankContains = jsonObject.has("bank")

                        // paso 9: Validar parámetros desde el código
                        val allowedFields = setOf(
                            "id",
                            "phone",
                            "bank",
                            "amount",
                            "description",
                            "name",
                            "bdv",
                            "versions"
                        )

                        // Verificar si hay campos no permitidos en el JSON original
                        val invalidFields = jsonObject.keys().asSequence()
                            .filter { it !in allowedFields }
                            .toList()

                        // Any key outside allowedFields, for example a "ref" key, gives "Campos no
                        // permitidos encontrados: ref" and skips every later check.
                        if (invalidFields.isNotEmpty()) {
                            val invalidFieldsStr = invalidFields.joinToString(", ")
                            logger.log(
                                Level.WARNING,
                                "[setParseQrCode] Campos no permitidos encontrados: $invalidFieldsStr"
                            )
                            textToQrComplete = "Campos no permitidos encontrados: $invalidFieldsStr"
                        }

                        // Validar los campos obligatorios dentro del rango

                        // Validación de campos
                        else if (
                            !(
                                    idContains && QrUrlDecoder.isValidLength(
                                        7,
                                        10,
                                        jsonObject.getString("id"),
                                        false
                                    ) &&  // id  tiene rango [7,10]
                                            phoneContains && QrUrlDecoder.isValidLength(
                                        10,
                                        13,
                                        jsonObject.getString("phone"),
                                        true
                                    ) &&  // phone  tiene rango [10,13]
                                            QrUrlDecoder.isValidLength(4, 4, merchantId, true) &&  // merchantId  tiene rango  [4,4]
                                            bankContains && QrUrlDecoder.isValidLength(
                                        4,
                                        4,
                                        jsonObject.getString("bank"),
                                        true
                                    ) // bank  tiene rango  [4,4]
                                    )
                        ) {
                            // a. data inválida
                            logger.log(
                                Level.WARNING,
                                "[setParseQrCode] Data inválida: id, phone, merchantId o bank no cumplen las restricciones"
                            )
                            // Reached when id is missing or outside 7 to 10 characters, when phone
                            // is missing or outside 10 to 13, or when merchantId or bank is not
                            // exactly 4; a 6-character id, for example, ends here.
                            textToQrComplete =
                                "Data inválida: id, phone, merchantId o bank no cumplen las restricciones"

                        } else {
                            // Validaciones para campos opcionales
                            if (jsonObject.has("amount") && !QrUrlDecoder.isValidAmount(jsonObject.getString("amount"))) {
                                // Optional fields are checked only when present, so an absent
                                // amount, description or name passes.
                                logger.log(
                                    Level.WARNING,
                                    "[setParseQrCode] Data inválida: amount debe ser un número válido mayor a 0 con formato 0,00"
                                )
                                textToQrComplete =
                                    "Data inválida: amount debe ser un número válido mayor a 0 con formato 0,00"
                            } else if (jsonObject.has("description") && !QrUrlDecoder.isValidLength(
                                    4,
                                    60,
                                    jsonObject.getString("description"),
                                    false
                                )
                            ) {
                                // A 3-character description, for example, fails the 4 to 60 range.
                                logger.log(
                                    Level.WARNING,
                                    "[setParseQrCode] Data inválida: description debe tener entre 4 y 60 caracteres"
                                )
                                textToQrComplete = "Data inválida: description debe tener entre 4 y 60 caracteres"
                            } else if (jsonObject.has("name") && !QrUrlDecoder.isValidLength(
                                    4,
                                    30,
                                    jsonObject.getString("name"),
                                    false
                                )
                            ) {
                                // A 31-character name, for example, fails the 4 to 30 range.
                                logger.log(
                                    Level.WARNING,
                                    "[setParseQrCode] Data inválida: name debe tener entre 4 y 30 caracteres"
                                )
                                textToQrComplete = "Data inválida: name debe tener entre 4 y 30 caracteres"

                            } else {
                                // Convertir el JSON actualizado a String
                                val updatedJsonString = jsonObject.toString()


                                // Generar Qr para S7B
                                textToQrComplete = QrUrlDecoder.buildQrPayload(
                                    updatedJsonString,
                                    merchantId,
                                    timestamp
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // Raised by the JSONObject constructor when jsonString is not a JSON object,
                    // or by getString. The generic message still contains "Data inválida", so the
                    // toast check below catches it.
                    logger.log(
                        Level.SEVERE,
                        "[setParseQrCode] Error en el formato del JSON: ${e.message}",
                        e
                    )
                    textToQrComplete = "Data inválida para la generación del Código QR"

                } catch (e: Exception) {
                    // Any other failure inside the try, including one from isValidLength or
                    // buildQrPayload, gets the same generic message.
                    logger.log(Level.SEVERE, "[setParseQrCode] Excepción desconocida: ${e.message}", e)
                    textToQrComplete = "Data inválida para la generación del Código QR"
                }
            }

        } else {
            //Logica para generar el QR en el formato anterior
            val encriptar = SAMFToken.getSAMFToken()// ENCRIPTAR los campos del qr
            // Older format: the XML form of the same InfoQR is encrypted with a QR key generated
            // from the context. No field validation runs on this path.
            textToQrComplete = encriptar.encriptarString(
                context,
                qrCompletoTalneTor.crearXML(),
                SAMFToken.getSAMFToken().generarClaveCodigoQR(context)
            )
        }

        // verificar si existe alguno de estos mensajes de error
        if (listOf(
                "Campos no permitidos",
                "Data inválida",
                "no válido"
            ).any { textToQrComplete.contains(it) }
        ) {
            // Matching is by substring. Showing the toast does not stop the method, so the message
            // text itself becomes the QR content below.
            AppUtils.showToast(context, context.getString(R.string.cod_qr_pers_error_generar_qr))
        }

        // The zxing MARGIN hint is 0, which asks for no quiet zone around the modules. The matrix
        // is requested at tamano by tamano.
        val encodedTizeSize = Y3.e_2(5).e(
            textToQrComplete,
            BarcodeFormat.QR_CODE,
            tamano, tamano, mapOf(
                EncodeHintType.MARGIN to 0
            )
        )

        // Row-major pixel buffer: pixel (x, y) sits at y * tamano + x. For example, with tamano
        // 300 the pixel at x 5, y 2 is index 605.
        val bitArray = IntArray(tamano * tamano)
        for (y in 0 until tamano) {
            val offset = y * tamano
            for (x in 0 until tamano) {
                bitArray[offset + x] = if (encodedTizeSize.b(x, y)) Color.BLACK else Color.TRANSPARENT
            }
        }

        // ARGB_8888 keeps the alpha channel, so TRANSPARENT cells stay see-through. The stride
        // tamano matches the row layout of bitArray.
        return Bitmap.createBitmap(tamano, tamano, Bitmap.Config.ARGB_8888).apply {
            setPixels(bitArray, 0, tamano, 0, 0, tamano, tamano)
        }
    }

    companion object {
        /**
         * Starting value shared by qrBitmap and error.
         */
        const val INITIAL_STATE = 0
    }
}
