package app.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.text.Html
import android.text.SpannedString
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.StringRes
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import app.ui2.DebouncedClickListener
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.welsarel.samfmobile.SAMFCodigosRespuestas
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import org.xmlpull.v1.XmlPullParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.max

/**
 * Se encarga de omitir todas las etiquetas y elementos que vengan dentro del actual.
 */
fun XmlPullParser.skipElement() {
    // The parser must be positioned on the opening tag of the element to skip.
    if (eventType != XmlPullParser.START_TAG)
        throw IllegalStateException()
    var depth = 1
    // Depth counts open tags. The loop stops on the END_TAG that closes the current element, so
    // nested children are consumed too.
    while (depth != 0)
        when (next()) {
            XmlPullParser.START_TAG -> depth++
            XmlPullParser.END_TAG -> depth--
        }
}

/**
 * Se encarga de formatear la cadena actual como XML con la etiqueta enviada por
 * parametro.
 *
 * @param name Etiqueta con la cual envolver al xml.
 * @return Cadena en el formato XML con la etiqueta indicada.
 */
fun String.wrapInTag(name: String) = "<$name>$this</$name>"

/**
 * Encodificacion de paquetes Base64.
 *
 * @param url Indica si el encode debe ser aplicado para una URL.
 * @return Encodificacion Base64.
 */
fun String.encodeBase64(url: Boolean): String {
    // The URL variant uses '-' and '_' and has no '=' padding. Neither variant inserts line
    // breaks.
    val flags = if (url) Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING else Base64.NO_WRAP
    return Base64.encodeToString(toByteArray(), flags)
}

/**
 * Procesa la respuesta de una operacion SAMF dentro de su propio alcance de corrutina.
 *
 * @param samfResponse Instancia del objeto con la respuesta de SAMF.
 * @param block Bloque que recibe la respuesta.
 * @return Resultado del bloque.
 */
suspend fun <T> ViewModel.collectSamfResponse(
    samfResponse: RespuestaSAMF,
    mensaje: String,
    desencriptar: Boolean = false,
    block: suspend CoroutineScope.(RespuestaSAMF) -> T
): T = coroutineScope {
    block(samfResponse)
}

/**
 *     Enmascara la cadena, dejando visibles los 2 primeros y los 4 ultimos caracteres.
 */
inline fun String.maskAccount(): String {
    if (isBlank()) return ""
    // Needs at least two characters. For example, "01021234567890123456" becomes "01**-***3456".
    return "" + "${this.substring(0,2)}**-***" + "${this.takeLast(4)}"
}

/**
 * Compara dos [BigDecimal]. Se utiliza para tener el mismo criterio en la comparacion tanto en
 * la clase [Monto] como desde la lectura informacion en texto, de vouchers por ejemplo.
 *
 * @param other Monto con el cual comparar el valor actual.
 * @return 0 si son iguales, negativo si el valor actual es menor o positivo si es mayor.
 */
operator fun BigDecimal.compareTo(other: Monto) = compareTo(other.valor)

/** [compareTo] of a [Monto], by name. */
fun BigDecimal.compareToMonto(other: Monto) = compareTo(other.valor)

/**
 * Separa el codigo y el detalle de la respuesta, desencriptandola o decodificandola
 * cuando es necesario.
 *
 * @param token Token utilizado para desencriptar.
 * @param context Contexto actual.
 * @param respuestaDetalle Respuesta recibida.
 * @param desencriptar Indica si la respuesta debe venir encriptada.
 * @return Par con el codigo y el detalle de la respuesta.
 */
fun parseSamfResponse(token: SAMFToken, context: Context, respuestaDetalle: String, desencriptar: Boolean): Pair<String, String> {

    //Indica si existieron codigos de error.
    val error = "<error>[\\w\\s-]*</error>".toRegex().matches(respuestaDetalle)

    //Codigo de respuesta SAMF y respuesta.
    var code: String
    var response: String = respuestaDetalle

    //Expresion del mensaje de error del usuario.
    val usuario = "USUA-?[\\w\\s]*".toRegex()

    //Verifica si el mensaje recibido es un error.
    if(error) {

        //Obtiene el contenido del error.
        code = respuestaDetalle.substring(7, respuestaDetalle.indexOf("</error>"))

        //Verifica si es el error del usuario.
        if(usuario.matches(code)) {

            //Con esto se forza a utilizar el codigo del error para setear el estatus en la app.
            code = code.drop(if(!code.contains("-")) 4 else 5)
        }

    } else if(usuario.matches(respuestaDetalle)) {

        //Con esto se forza a utilizar el codigo del error para setear el estatus en la app.
        code = respuestaDetalle.drop(if(!respuestaDetalle.contains("-")) 4 else 5)

    } else {

        //Indica que la respuesta esta encodificada.
        val encoded = "(?!\\d{8})([A-Za-z\\d+/]{4})*+([A-Za-z\\d+/]{3}=|[A-Za-z\\d+/]{2}==)?".toRegex().matches(respuestaDetalle)
        // The code is the first eight digits, followed by a Base64 body. The lookahead in the
        // expression above keeps `encoded` false for any text that starts with eight digits, so
        // the two flags never both hold.
        val notEncrypted = "\\d{8}([A-Za-z\\d+/]{4})*+([A-Za-z\\d+/]{3}=|[A-Za-z\\d+/]{2}==)?".toRegex().matches(respuestaDetalle)

        //Verifica la longitud minima de la respuesta.
        val min = if(notEncrypted) 12 else 4

        // Twelve is the eight-digit code plus one four-character Base64 group. A bare eight-digit
        // code matches `notEncrypted` but still fails here.
        if(respuestaDetalle.length < min) {

            throw SAMFException.createIrrecuperable(
                context.getString(R.string.error_respuesta),
                "Menor que la longitud mínima ($min): $respuestaDetalle"
            )
        }

        //Verifica si se indicó expresamente que la respuesta está encriptada o si lo parece.
        val encrypted = desencriptar || (!notEncrypted && encoded)

        // When decryption is demanded, a plain code-prefixed body or anything that is not Base64
        // is rejected as irrecoverable.
        if(desencriptar && (notEncrypted || !encoded)) {
            throw SAMFException.createIrrecuperable(
                context.getString(R.string.error_respuesta),
                "Respuesta no encriptada: $respuestaDetalle"
            )
        }

        // A response of neither shape is only logged and then goes down the plain Base64 path.
        if(!desencriptar && !notEncrypted && !encoded) {
            Log.w("Extensiones", "Error al determinar el formato de la respuesta.")
        }

        //Desencripta la respuesta, cuando es necesario. De lo contrario, usa la respuesta normal.
        val aux = if (encrypted) {
            // The decrypted text must begin with the eight-character code, since the `!!` below
            // assumes a non-null result.
            token.desencriptarString(context, respuestaDetalle)
        } else {
            respuestaDetalle
        }

        //Almacena el codigo dentro de la respuesta.
        code = aux!!.take(8)

        //Almacena la respuesta de acuerdo al formato.
        if(encrypted) {

            //Se asume respuesta encriptada.
            response = aux.drop(8)

        } else {

            //Se asume respuesta codificada en Base64.
            response = try {

                //Bytes para el String de la respuesta.
                val bytes = Base64.decode(aux.drop(8), Base64.NO_WRAP)

                //Se conforma la respuesta sin el codigo, en base al texto final.
                String(bytes)

            }  catch(e: Exception) {

                //Se elevó una excepción al decodificar la cadena.
                throw SAMFException.createGeneral(
                    context.getString(R.string.error_respuesta),
                    "Respuesta no corresponde al formato: $respuestaDetalle",
                    causa = e
                )
            }
        }
    }

    // On the error and user branches the second value is the raw input, unchanged.
    return Pair(code, response)
}

/**
 * Se encarga de formatear el numero de cuenta con un formato para visualización.
 */
inline fun String.formatAccount20(): String {
    if (isBlank()) return ""

    if(length != 20) {
        return this
    }

    // Grouping is 4-4-2-10. For example, "01020304050607080910" becomes "0102-0304-05-0607080910".
    return "" + "${this.substring(0,4)}-${this.substring(4,8)}-${this.substring(8,10)}"+"-${this.substring(10)}"
}

/**
 * Se encarga de formatear el numero de tarjeta con un formato para visualizacion
 */
inline fun String.formatCardNumber(): String {
    if (isBlank()) return ""

    return when (length) {
        // Sixteen digits are grouped 4-4-4-4. Fifteen or fourteen digits are grouped 4-6 and the
        // rest, so 15 digits give "1234-567890-12345".
        16 -> {
            "" + "${this.substring(0,4)}-${this.substring(4,8)}-${this.substring(8,12)}-${this.substring(12)}"
        }
        15,14 -> {
            "" + "${this.substring(0,4)}-${this.substring(4,10)}"+"-${this.substring(10)}"
        }
        else -> this
    }
}

/**
 * Caso especial para formatear el numero de telefono de 11 digitos, separando los 4 primeros
 * de los 7 restantes.
 */
inline fun String.formatPhone(): String {
    if (isBlank()) return ""
    // For example, "04141234567" becomes "0414-1234567". Any other length is returned unchanged.
    return if (length != 11) {
        this
    } else {
        "" + "${this.substring(0,4)}-${this.substring(4)}"
    }
}

/**
 * Permite reemplazar por un String que resulte del "join" de los resultados de la expresión
 * regular. En la practica es usado para remover caracteres no usados en los montos,
 * dejando por ejemplo solo los números.
 */
inline fun String.replaceRegex(regex: Regex): String {
    // Only the matched parts are kept. With a digit pattern, "Bs. 1.234,50" becomes "123450".
    return regex.findAll(this).joinToString("")  { it.value }
}

/**
 * Formatea un número tipo [BigDecimal] con el modo de redondeo hacia abajo al menos 2 decimales
 * que siempre serán visibles. Si es requerido por el parámetro, el método muestra todos los posibles
 * decimales iniciando desde cero. Se muestra hasta el número de decimales máximo que se haya obtenido.
 *
 * @param full Indica si se deben formatear todos los decimales o no.
 * @return El número de entrada como texto.
 */
fun BigDecimal.formatAmount(full: Boolean): String {
    // With full, the value is floored to eight decimals and trailing zeros are stripped. For
    // example, 1234.5678 keeps scale 4 and gives pattern "#,##0.0000", printed as "1.234,5678".
    // max guards against the negative scale of values like 100, which strips to 1E+2.
    val fractionDigits = if (full) {

        //Se limita la escala a 8 dígitos.
        val fixed = setScale(8, RoundingMode.FLOOR).stripTrailingZeros()
        max(0, fixed.scale())

    } else {

        2
    }

    //Si son mas de 2 "decimales" se crean ceros de más.
    return ("#,##0.00" + "0".repeat(max(0, fractionDigits - 2))).let { pattern ->
        DecimalFormat(pattern).also {
            it.isDecimalSeparatorAlwaysShown = true
            it.decimalFormatSymbols = DecimalFormatSymbols(Locale.forLanguageTag("es-VE"))
            // Floor rounds toward negative infinity, so 1.999 shows as "1,99" when full is false.
            it.roundingMode = RoundingMode.FLOOR
            it.isParseBigDecimal = true
        }
    }.format(this)
}

/**
 * Omite los caracteres previos al primer dígito, elimina los puntos de miles y reemplaza la coma
 * decimal por punto.
 *
 * @return El número como decimal.
 */
fun String.parseAmount(): BigDecimal {
    // "Bs. 1.234,56" becomes "1.234,56" and then 1234.56. A minus sign before the first digit is
    // dropped as well. Text with no digit is passed whole, and BigDecimal throws
    // NumberFormatException on it.
    return BigDecimal(
        (indexOfFirst {
            it.isDigit()
        }.takeIf {
            it != -1
        }?.let {
            substring(it)
        } ?: this).replace(".", "").replace(",", ".")
    )
}

/**
 * Formatea un recurso string HTML, permitiendo incluir argumentos al mismo, para formatearlo como
 * una cadena con argumentos.
 *
 * @param id Identificador del recurso a formatear.
 * @param args Argumentos a aplicar.
 * @return El texto HTML, formateado, como cadena de texto.
 */
fun Fragment.getHtmlText(@StringRes id: Int, vararg args: Any): CharSequence {
    return formatHtmlResource(resources, id, *args)
}

/**
 * Formatea un recurso string HTML, permitiendo incluir argumentos al mismo, para formatearlo como
 * una cadena con argumentos.
 *
 * @param resources Objeto de recursos de Android.
 * @param id Identificador del recurso a formatear.
 * @param formatArgs Argumentos a aplicar.
 * @return El texto HTML, formateado, como cadena de texto.
 */
fun formatHtmlResource(resources: Resources, @StringRes id: Int, vararg formatArgs: Any): CharSequence {

    //Texto HTML con o sin argumentos.
    val htmlText = SpannedString(resources.getText(id))

    //Conversion a HTML.
    val html = Html.toHtml(htmlText, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim()

    //Conversion de HTML a CharSequence y elimina los espacios por defecto al inicio y final.
    return Html.fromHtml(
        String.format(html, *formatArgs),
        Html.FROM_HTML_MODE_LEGACY,
        null,
        null
    ).trim()


}

/**
 * Ejecuta el bloque en el hilo principal, indicando la carga y publicando su resultado.
 */
fun <T> ViewModel.launchLoading(
    cargandoLiveData: MutableLiveData<Boolean>,
    resultLiveData: MutableLiveData<T>,
    pending: Boolean = true,
    block: suspend CoroutineScope.() -> T,
): Job {
    // With Main.immediate the loading flag is set at once when already on the main thread. The
    // finally clears it even if the block throws or is cancelled, and in that case no result is
    // published.
    return viewModelScope.launch(Dispatchers.Main.immediate) {
        if (pending) cargandoLiveData.value = true
        try {
            resultLiveData.value = block()
        } finally {
            if (pending) cargandoLiveData.value = false
        }
    }
}

/**
 * Igual que [launchLoading], publicando el resultado junto con el tipo de solicitud.
 */
fun <T> ViewModel.launchLoadingByType(
    cargandoLiveData: MutableLiveData<Boolean>,
    tipoSolicitud: Enum<*>,
    resultLiveData: MutableLiveData<Pair<Enum<*>, T>>,
    pending: Boolean = true,
    block: suspend CoroutineScope.() -> T,
): Job {
    return viewModelScope.launch(Dispatchers.Main.immediate) {
        if (pending) cargandoLiveData.value = true
        try {
            // The pair is built only after the block completes, so the request type is never
            // published without its result.
            resultLiveData.value = tipoSolicitud to block()
        } finally {
            if (pending) cargandoLiveData.value = false
        }
    }
}

/**
 * Instala la pantalla de bienvenida, manteniendola visible mientras la condicion lo indique.
 */
fun createPresenter(activity: AppCompatActivity, s: () -> Boolean): SplashScreen {

    val presenter = activity.installSplashScreen()
    // The condition is evaluated repeatedly while the splash screen is shown, so s should be
    // cheap.
    presenter.setKeepOnScreenCondition { s() }

    return presenter

}

/**
 * Verifica el estatus de activacion del dispositivo.
 *
 * @return true si el token indica que el dispositivo no esta activado.
 */
inline fun SAMFToken.isNotActivated(context: Context): Boolean {

    //Actualiza el estatus de activacion del token.
    verificarSAMFActivacion(context)

    // The status must be refreshed before it is read.
    return SAMFStatusContain(SAMFCodigosRespuestas.SAMFCodigosRespuestasEnum.DISPOSITIVO_NO_ACTIVADO.id)
}

fun EditText.clearText() {
    text?.clear()
}

/**
 * Aplica [cb] al valor actual y lo vuelve a asignar en el hilo principal.
 */
suspend fun <T : Any> MutableLiveData<T>.awaitValue(cb: (T) -> Unit): T {

    // A null value throws before cb runs.
    val valueOwner = value ?: throw IllegalArgumentException("El valor del objeto no puede ser null")

    // cb runs on the caller's dispatcher. Only the reassignment below switches to the main thread.
    cb(valueOwner)

    withContext(Dispatchers.Main.immediate) {

        // Reassigning the same instance notifies observers of the in-place changes made by cb.
        this@awaitValue.value = valueOwner
    }

    return valueOwner
}

/**
 * Turns the es-VE output into plain decimal text, for example "1.234,56" into "1234.56".
 */
fun BigDecimal.formatAmountPlain(full: Boolean) = formatAmount(full).replace(".", "").replace(",", ".")

/** Obtiene el texto, de existir, en la etiqueta actual ubicada por el xml parser. */
fun XmlPullParser.readText(): String {
    var result = ""
    // An empty element yields "". In either case the parser ends on the element's END_TAG.
    if (next() == XmlPullParser.TEXT) {
        result = text
        nextTag()
    }
    return result
}

/** Obtiene el decimal contenido, de existir, en la etiqueta actual ubicada por el xml parser. */
fun XmlPullParser.readDecimal(format: Boolean = false): BigDecimal {

    var result = readText()

    //Quita formato del dinero.
    if (format) {
        // Expects es-VE money text such as "1.234,56".
        result = result.replace(".", "").replace(",", ".")
    }

    // Empty or unparseable text yields zero instead of throwing.
    return result.toBigDecimalOrNull() ?: BigDecimal.ZERO
}

/** Obtiene el String contenido, de existir, en la etiqueta actual ubicada por el xml parser. */
fun XmlPullParser.readTextNoSpaces(): String {
    return readText().replace(" ", "")
}

/**
 * Se encarga de tratar de navegar al destino especificado, verificando que el destino
 * actual tenga la accion correspondiente.
 *
 * @param directions Navigation destination directions.
 */
fun NavController.safeNavigate2(directions: NavDirections) {
    // Navigation happens only if the current destination has the action. A missing action is
    // silently ignored, and only a null destination is logged.
    currentDestination?.getAction(directions.actionId)?.also {
        navigate(directions)
    } ?: run {
        if (currentDestination == null) {
            Log.w("NavController", "safeNavigate(): currentDestination == null")
        }
    }
}

/* funcion para setear los colores a los radio button para los temas light/dark */
fun setRadioEnabled(rb: RadioButton, enabled: Boolean) {
    rb.isEnabled = enabled
    rb.buttonTintList = ColorStateList.valueOf(
        if (enabled) rb.context.getColor(R.color.azulDayNight) else rb.context.getColor(
            R.color.banescoGrisInput
        )
    )

}

fun RadioGroup.setGroupEnabled(enabled: Boolean) {
    isEnabled = enabled

    for (child in children)
        // Every child must be a RadioButton, or the cast throws.
        setRadioEnabled(child as RadioButton, enabled)
}

fun View.setOnClick(onClick: View.() -> Unit) {
    // Rapid repeated clicks are debounced by the listener.
    setOnClickListener(DebouncedClickListener(onClick))
}
