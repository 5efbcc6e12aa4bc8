package app.dialog

import app.dispatch2.SwitchAction
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.TextForm
import delegados.Delegados
import serialization.dispatcher
import java.io.File
import java.io.IOException
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.regex.Pattern
import kotlinx.coroutines.withTimeoutOrNull
import app.ui2.DebouncedClickListener
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils
import net.gardaro.samfpagomovil.comun.helper.ThemeHelper
import app.resources2.ArrayRes
import app.resources2.ColorRes
import app.resources2.DimenRes
import app.resources2.DrawableIds
import app.resources2.DimenIds as IntegerRes
import PagoServiceLauncher
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.MainActivity

/**
 * Utilidades generales y de UI para la aplicación.
 *
 * Contiene:
 * - Pattern de nombres válido ([NAME_PATTERN]).
 * - Patrón de vibración ([VIBRATION_PATTERN]).
 * - Lista de ambientes ([ENVIRONMENTS]).
 * - Utilidades de layout, limpieza de datos, normalización de teléfono,
 *   control de teclado y fetch de token FCM, entre otras.
 */
object AppUtils {
    /** The app's JSON reader (QrCodeParser). */
    val dispatcher get() = serialization.dispatcher


    // Desfase horario UTC-4
    val TIMEZONE_OFFSET: ZoneOffset = ZoneOffset.ofHours(-4)

    // Letras (incluye ñ y vocales acentuadas), dígitos y espacios
    val NAME_PATTERN = ("[a-zA-Z\\d" + "ñÑáéíóúÁÉÍÓÚ ]+").toRegex()

    /**
     * Patrón de vibración en milisegundos: espera, vibra, pausa, vibra.
     */
    val VIBRATION_PATTERN = longArrayOf(0L, 125L, 50L, 125L)

    // Ambientes
    val ENVIRONMENTS = listOf(
        "produccion",
        "preProduccion6",
        "preProduccion5",
        "contingencia5",
        "contingencia6"
    )

    // Valor diferido: la configuración JSON compartida de la app.
    val lazyInstance = lazy(LazyThreadSafetyMode.NONE) { dispatcher }

    /**
     * Ejecuta [SwitchAction] sobre las vistas de texto cuando el [ViewGroup] ya tiene
     * layout; si no, la difiere con un listener de cambio de layout.
     *
     * @param vistas lista de [TextView] a verificar.
     * @param vistaPadre contenedor que dispara el evento de layout.
     */
    fun runAfterLayout(vistas: List<TextView>, vistaPadre: ViewGroup) {
        // getResourceEntryName throws Resources.NotFoundException when the parent has no resource
        // id, so vistaPadre must carry one.
        val nombreVistaPadre = vistaPadre.resources.getResourceEntryName(vistaPadre.id)
        val accion = SwitchAction(vistas, vistaPadre, nombreVistaPadre)

        // The action runs now only when the parent already has a layout and none is pending.
        // Otherwise it waits for the next layout change.
        if (vistaPadre.isLaidOut && !vistaPadre.isLayoutRequested) {
            // Tamaño de texto de la primera vista
            val primeraVista = vistas.first()
            // vistas must hold at least one view on this path, since first() throws on an empty
            // list.
            val mTextSize = primeraVista.textSize

            if (vistas.isNotEmpty()) {
                // If any view's text size differs from the first one, for example 42f against 36f,
                // the action runs right away.
                val tieneTodoElMismoTamano = vistas.all { v -> v.textSize == mTextSize }
                if (!tieneTodoElMismoTamano) { accion.invoke(); return }
            }

            val instantLayout = vistaPadre.isLaidOut && !vistaPadre.isLayoutRequested
            if (instantLayout) { accion.invoke(); return }
            vistaPadre.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    v.removeOnLayoutChangeListener(this)
                    accion.invoke()
                }
            })
        } else {
            vistaPadre.addOnLayoutChangeListener(TextSizeLayoutListener(nombreVistaPadre, vistas, accion, vistaPadre))
        }
    }

    /**
     * Borra datos y sesión de la app.
     * Elimina token SAMF, borra DB local, limpia delegados y SharedPreferences.
     *
     * @param claro si se conserva el tema actual luego del borrado.
     */
    fun clearAppData(context: Context, claro: Boolean) {
        // tema stays null unless claro is true, and only then is the theme restored at the end.
        var tema: ThemeHelper.Tema? = null

        // Token
        SAMFToken.getSAMFToken().borrarSAMFToken(context)
        // Db
        context.deleteDatabase("samf_database.db")
        // Delegados
        Delegados.limpiarDelegados()

        // SharedPreferences a excepción del tema
        if (claro) { tema = ThemeUtils.getSavedTheme(context) } // tema
        try {
            // shared_prefs sits next to the cache directory. A null from !! or list() throws, and
            // the catch below only logs it.
            val padre = context.cacheDir.parent!!
            val directorioSharedPrefs = File(padre, "shared_prefs");
            if (directorioSharedPrefs.exists() && directorioSharedPrefs.isDirectory) {
                val archivos = directorioSharedPrefs.list()!!.toList()
                archivos.forEach { nombreArchivo: String ->
                    // sin extensión .xml
                    val sharedPrefsAbrir = nombreArchivo.substring(0, nombreArchivo.length - 4)
                    val sharedPrefs = context.getSharedPreferences(sharedPrefsAbrir, Context.MODE_PRIVATE)

                    // apply() empties the in-memory copy at once and writes to disk
                    // asynchronously.
                    with(sharedPrefs.edit()) {
                        clear()
                        apply()
                    }
                }
            }
        } catch (e: Exception) { Log.e("q", "Error borrarSharedPreferences", e) }

        // The theme is written back after every file was cleared, so the loop cannot wipe it.
        if (tema != null) { ThemeUtils.saveTheme(tema, context) } // tema
    }

    /**
     * Devuelve el momento del día actual basado en [LocalTime.now].
     */
    fun currentPartOfDay(): SAMFUtils.MomentoDia {
        // The system default time zone is used, not TIMEZONE_OFFSET. Ranges: [5 AM, noon) is DIA,
        // [noon, 7 PM) is TARDE, and anything else is NOCHE, including 00:00 to 04:59.
        val currentTime = LocalTime.now()
        val startLuzDia = SAMFUtils.MomentoDia.HORA_5_AM
        val startHalfPMDia = LocalTime.NOON
        val startPMDia = SAMFUtils.MomentoDia.HORA_7_PM

        val momentoDia = when {
            currentTime >= startLuzDia && currentTime < startHalfPMDia -> SAMFUtils.MomentoDia.DIA
            currentTime >= startHalfPMDia && currentTime < startPMDia -> SAMFUtils.MomentoDia.TARDE
            else -> SAMFUtils.MomentoDia.NOCHE
        }

        return momentoDia
    }

    /** Enfoca una vista y muestra el teclado. */
    fun focusAndShowKeyboard(miVista: View) {
        // Focus is requested first because showSoftInput targets the focused view.
        fun showTheKeyboardNow() {
            miVista.requestFocus()
            val imm = miVista.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(miVista, InputMethodManager.SHOW_IMPLICIT)
        }

        showTheKeyboardNow()
    }

    /**
     * Muestra un tooltip de error ([Dialog2]) anclado a una vista.
     * Configura estilos, colores, elevación, márgenes, texto y duración.
     *
     * @param contexto contexto para recursos/estilos del tooltip.
     * @param lifecycle lifecycle para la vida del popup.
     * @param vista vista anclada.
     * @param texto mensaje a mostrar.
     */
    fun showTooltipError(contexto: Context, lifecycle: LifecycleOwner, vista: View, texto: String): Balloon {
        val builder = Balloon.Builder(contexto)
        // mutate() gives this tooltip its own drawable state, so later changes do not reach other
        // users of the resource. A null drawable leaves no background.
        builder.backgroundDrawable = AppCompatResources.getDrawable(contexto, DrawableIds.layout_borde_error)?.mutate()
        builder.arrowOrientation = ArrowOrientation.BOTTOM
        builder.cornerRadius = contexto.resources.getDimension(DimenRes.card_corner_radius)

        // 2. MARGENES
        // Popup + Tip
        val pCorto = contexto.resources.getDimensionPixelSize(DimenRes.layout_padding_corto)
        builder.paddingLeft = pCorto
        builder.paddingTop = pCorto
        builder.paddingRight = pCorto
        builder.paddingBottom = pCorto

        // 3. DIBUJADO
        // Popup
        builder.elevation = contexto.resources.getDimension(DimenRes.card_elevation_doble)
        builder.backgroundColor = contexto.getColor(ColorRes.editTextBordeTextoError)
        builder.balloonAnimation = BalloonAnimation.FADE
        builder.arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR

        // Tip
        val tip2 = TextForm.Builder(contexto)
        tip2.textColor = contexto.getColor(ColorRes.editTextBordeTextoError)
        val dimension = contexto.resources.getDimension(DimenRes.text_size_textview_default)
        val resources = contexto.resources
        // Converts the pixel dimension to sp. For example, 42 px at scaledDensity 3.0 gives 14.
        tip2.textSize = dimension / resources.displayMetrics.scaledDensity
        tip2.text = texto
        tip2.textGravity = Gravity.CENTER
        builder.textForm = tip2.build()

        // 4. COMPORTAMIENTO
        // Popup
        builder.lifecycleOwner = lifecycle
        builder.dismissWhenClicked = true
        builder.dismissWhenTouchOutside = false
        builder.dismissWhenShowAgain = false
        builder.autoDismissDuration = contexto.resources.getInteger(IntegerRes.duracion_tooltip_error).toLong()

        // The tooltip is shown immediately and also returned, so the caller keeps a handle to it.
        return builder.build().also { it.showAlignTop(vista) }
    }

    /**
     * Normaliza un número de celular venezolano:
     * - Solo dígitos y `+`.
     * - Acepta prefijos (+58, 0058, 058, 58 o 0) y valida código de operadora.
     * - Devuelve formato final con `0` inicial (e.g. 0412XXXXXXX).
     *
     * @return número normalizado o `null` si no es válido.
     */
    @Throws(IOException::class)
    fun normalizePhone(context: Context, celular: String): String? {
        // 0 - Toda la cadena.
        // 1 - El prefijo: código de país ('58') con sus prefijos opcionales, o un '0' opcional.
        // 2 - El código de país ('58') precedido de '+', '0' o '00' opcionales.
        // 3 - Un '+' opcional seguido de '0' o '00' opcionales.
        // 4 - Un '0' o '00'.
        // 5 - Todas las operadoras celulares (sin el '0' inicial).
        // 6 - El resto de los dígitos, sin la operadora celular.
        val numerosCelularPatron = "(((\\+?(00?)?)?58)|0?)" +
                "(${context.resources.getStringArray(ArrayRes.lista_codigos_celular).joinToString(separator = "|", prefix = "", postfix = "") { it.drop(1) }})" +
                "(\\d{7})"

        // The operator list is a resource with each code's first character dropped, for example
        // "0412" to "412". It is followed by exactly seven digits.
        val pattern: Pattern = Pattern.compile(numerosCelularPatron)

        // Elimina todos los caracteres excepto dígitos y el '+'.
        val numeroCelular = celular.filter { it.isDigit() || it == '+' }

        // matches() requires the whole filtered string to fit, so a "+" anywhere but the start
        // fails.
        val isPhoneNumber = pattern.matcher(numeroCelular).matches()
        if (!isPhoneNumber) { return null }

        // Normaliza.
        val len = context.resources.getInteger(IntegerRes.celular_len)
        // If celular_len is 11, "+58 412-123 4567" filters to "+584121234567", keeps the last 10
        // digits and returns "04121234567".
        return "0" + numeroCelular.takeLast(len - 1)
    }

    /** Oculta el teclado para una [Activity] usando su decorView token. */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /** Oculta el teclado asociado a la [View] provista. */
    fun hideKeyboardFor(source: View) {
        val imm = source.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(source.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Muestra un [MessageBar] con un botón de acción ([btnMessage]).
     * Ajusta la duración por recurso y colorea el texto del botón.
     * Registra un observador en el ciclo de vida de [scopeAR].
     */
    fun showSnackbar(
        view: View,
        msg: String?,
        btnMessage: String?,
        scopeAR: LifecycleOwner,
        onClick: () -> Unit) {

        val duracion = view.resources.getInteger(IntegerRes.duracion_snackbar)
        val sb = Snackbar.make(view, msg.orEmpty(), duracion)
        val color = view.context.getColor(ColorRes.snackbarActionColor)
        // This assumes the bar's first child is a SnackbarContentLayout. The cast throws
        // otherwise.
        (sb.view as ViewGroup).getChildAt(0).let {
            (it as SnackbarContentLayout).actionView.setTextColor(color)
        }

        // A debounced listener keeps rapid repeated taps on the action button from all going
        // through.
        sb.setAction(btnMessage, DebouncedClickListener { onClick() })

        // The bar is dismissed when the owner's lifecycle is destroyed.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) sb.dismiss()
        }
        scopeAR.lifecycle.addObserver(observer)
        sb.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                scopeAR.lifecycle.removeObserver(observer)
            }
        })

        sb.show()
    }

    /** Exit from the main screen's toolbar: after the confirmation the session is closed and login opens. */
    fun salir(activity: MainActivity) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.main_dialog_salir_titulo)
            .setMessage(R.string.main_dialog_salir_texto)
            .setPositiveButton(R.string.main_dialog_salir_boton_si) { _, _ -> activity.logout(false) }
            .setNegativeButton(R.string.main_dialog_salir_boton_no, null)
            .show()
    }

    /** Muestra un [Toast] largo con el [texto] indicado. */
    fun showToast(context: Context, texto: String) {
        Toast.makeText(context, texto, Toast.LENGTH_LONG).show()
    }

    /**
     * Obtiene el token FCM.
     *
     * Verifica Google Play Services, muestra el aviso de solución si procede
     * y aplica un timeout para evitar bloqueos prolongados. Si no se obtiene
     * respuesta, devuelve una cadena vacía.
     */
    suspend fun fetchFcmToken(celular: String, context: Context): String {
        var token: String?

        // 0. Google Play Services
        val disponibilidad: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val resultado: Int = disponibilidad.isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)
        // 0 means available. Codes 1, 2, 3 and 9 get a resolution notification; any other code
        // returns "" without one.
        if (resultado != 0 /*SUCCESS*/) {

            val intent: Intent? =
                when (resultado) {
                    // SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, SERVICE_INVALID
                    1, 2, 3, 9 -> {
                        Log.w("q", "----- Google Play Services no está instalado, actualizado o habilitado -----")
                        disponibilidad.getErrorResolutionIntent(context, resultado, "n")
                    }
                    else -> {
                        Log.e("q", "----- Google Play Services no disponible -----")
                        return ""
                    }
                }

            // Muestra el aviso para solucionar los problemas con Google Play Services
            val pendingIntent = if (intent != null)
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request
                // code 0 with UPDATE_CURRENT reuses one intent and refreshes its extras.
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE) else null
            if (pendingIntent != null) disponibilidad.showErrorNotification(context, resultado)

            // Callers get "" for any Play Services problem, with or without the notification.
            return ""
        }

        // 1. Token FCM con Timeout
        token =
            withTimeoutOrNull(context.resources.getInteger(IntegerRes.timeout_ip_request_ms).toLong()) {
                PagoServiceLauncher.obtenerTokenFcm(celular)
            }

        // Any null, from a timeout or from the call itself, becomes "", the same value as a Play
        // Services failure.
        if (token == null) {
            Log.w("q", "Timeout al consultar el token FCM")
            token = ""
        }

        return token
    }
}
