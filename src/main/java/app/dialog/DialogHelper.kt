package app.dialog

import android.os.Bundle
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import androidx.fragment.app.FragmentActivity as DialogHost
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.resources2.StringResources
import app.resources2.ColorRes

/**
 * Objeto (singleton) con utilidades para crear y manejar diálogos en la app.
 *
 * Ventajas:
 * - Centraliza la lógica de diálogos para evitar repetirla en Fragments/Activities.
 * - Usa un chequeo por `tag` para evitar duplicados.
 * - Expone funciones de alto nivel (warning/error/confirm/info) y helpers específicos
 *   (error SAMF con estilo, recent operation, salida).
 */
object DialogHelper {

    // -------------------------------------------------------------------------------------
    // CONSTANTES
    // -------------------------------------------------------------------------------------
    val requestKey: String = DialogHelper::class.java.simpleName + ":dialog_operacion_reciente_request_key"
    /**
     * Both keys start with the simple class name, so renaming DialogHelper changes their values;
     * any code sending or listening on them must build the same strings.
     */
    val resultKey: String = DialogHelper::class.java.simpleName + ":dialog_operacion_reciente_result_key"

    // -------------------------------------------------------------------------------------
    // DIÁLOGOS
    // -------------------------------------------------------------------------------------

    /**
     * Muestra un diálogo de "Advertencia" (uso de [LinkifyDialogFragment]).
     *
     * @param host host del fragment manager del Activity/Fragment ([DialogHost]).
     * @param tag etiqueta única del diálogo.
     * @param message mensaje a mostrar.
     */
    fun showWarning(host: DialogHost, tag: String, message: String?) {
        val transaction: FragmentTransaction = host.supportFragmentManager.beginTransaction()
        // Evita crear si ya existe un diálogo con el mismo tag.
        if (host.supportFragmentManager.findFragmentByTag(tag) != null) return
        // The tag check above returns before anything is added, so a repeated call with a live tag
        // is a no-op. The back-stack entry lets Back pop the dialog as one step.
        transaction.addToBackStack(null)

        val title = host.getString(StringResources.dialog_basico_advertencia_titulo)
        val label = host.getString(StringResources.dialog_basico_boton)

        val dialog = LinkifyDialogFragment()
        dialog.setArguments(
            Bundle().apply {
                // These literal keys recur in every LinkifyDialogFragment helper here and must
                // stay identical across all of them.
                putCharSequence("titulo_tag", title)
                putCharSequence("mensaje_tag", message)
                putCharSequence("boton_tag", label)
                // Link creation stays off for warnings and errors; only showInfo lets the caller
                // turn it on.
                putBoolean("crear_vinculos_tag", false)
            }
        )
        dialog.show(transaction, tag)
    }

    /**
     * Muestra un diálogo de confirmación (uso de [BanescoDialogFragment]).
     *
     * @param title título opcional.
     * @param message mensaje principal opcional.
     */
    fun showConfirm(
        host: DialogHost,
        tag: String,
        title: CharSequence?,
        message: CharSequence?
    ) {
        val transaction: FragmentTransaction = host.supportFragmentManager.beginTransaction()
        if (host.supportFragmentManager.findFragmentByTag(tag) != null) return
        transaction.addToBackStack(null)

        val dialog = BanescoDialogFragment()
        dialog.setArguments(
            Bundle().apply {
                putCharSequence(BanescoDialogFragment.TITLE_KEY, title)
                putCharSequence(BanescoDialogFragment.TEXT_KEY, message)
                // Text centering is off. A null title or message is stored as null.
                putBoolean(BanescoDialogFragment.CENTER_TEXT_KEY, false)
            }
        )
        dialog.show(transaction, tag)
    }

    /**
     * Muestra un diálogo de "Error" (uso de [LinkifyDialogFragment]).
     * Si el `message` está en blanco, usa un mensaje genérico con el host.
     */
    fun showError(host: DialogHost, tag: String, message: String) {
        val transaction: FragmentTransaction = host.supportFragmentManager.beginTransaction()
        if (host.supportFragmentManager.findFragmentByTag(tag) != null) return
        transaction.addToBackStack(null)

        // Whitespace-only text counts as blank, so "   " also falls back to the generic error
        // message.
        val text = message.takeUnless { it.isBlank() }
            ?: host.getString(StringResources.error_general)

        val title = host.getString(StringResources.dialog_basico_error_titulo)
        val label = host.getString(StringResources.dialog_basico_boton)

        val dialog = LinkifyDialogFragment()
        dialog.setArguments(
            Bundle().apply {
                putCharSequence("titulo_tag", title)
                putCharSequence("mensaje_tag", text)
                putCharSequence("boton_tag", label)
                putBoolean("crear_vinculos_tag", false)
            }
        )
        dialog.show(transaction, tag)
    }

    /**
     * Muestra un diálogo de error específico para [SAMFException], con estilo:
     * - Mensaje principal con la alineación normal.
     * - Detalle técnico (via `generarStringError()`) alineado al lado opuesto y con color gris Banesco.
     */
    /** [showSamfError] under the tag [tag] + [clave] (the automatic buy-sell's screens). */
    fun logException(tag: String, clave: String, host: DialogHost, error: SAMFException) = showSamfError(host, tag + clave, error)

    /** [showInfo] with a title. */
    fun showMessage(host: DialogHost, tag: String, titulo: String, mensaje: String) = showInfo(host, tag, titulo, mensaje)

    fun showSamfError(activity: DialogHost, tag: String, error: SAMFException) {
        val transaction: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        if (activity.supportFragmentManager.findFragmentByTag(tag) != null) return
        transaction.addToBackStack(null)

        // As in showError, a blank or whitespace-only mensaje is replaced by the generic error
        // text.
        val mensaje = error.mensaje.takeUnless { it.isBlank() } ?: activity.getString(StringResources.error_general)
        // The two newlines end the message paragraph, so the technical detail starts a paragraph
        // of its own.
        val textoError = SpannableStringBuilder(mensaje).append("\n\n")

        val alignSpan = AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE)
        // Start is taken after the newlines, so color and alignment cover only the detail text.
        // AlignmentSpan is a paragraph span, and this offset is a paragraph start. For example,
        // "Fallo" plus "\n\n" gives start 7.
        val start = textoError.length
        textoError.append(error.generarStringError())
        // INCLUSIVE_EXCLUSIVE: text inserted at start joins the span, text appended after the end
        // does not.
        textoError.setSpan(
            ForegroundColorSpan(activity.getColor(ColorRes.banescoGrisInput)),
            start,
            textoError.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Mensaje base con alineación normal; bloque de error al lado opuesto.
        textoError.setSpan(alignSpan, start, textoError.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val title = activity.getString(StringResources.dialog_basico_error_titulo)
        val label = activity.getString(StringResources.dialog_basico_boton)

        val dialog = LinkifyDialogFragment()
        dialog.setArguments(
            Bundle().apply {
                putCharSequence("titulo_tag", title)
                // The builder goes in as a CharSequence, so its spans are kept rather than
                // flattened to plain text here.
                putCharSequence("mensaje_tag", textoError)
                putCharSequence("boton_tag", label)
                putBoolean("crear_vinculos_tag", false)
            }
        )
        dialog.show(transaction, tag)
    }

    /**
     * Muestra un diálogo de "Información" (uso de [LinkifyDialogFragment]).
     * Permite controlar si se linkifican o no los enlaces del mensaje.
     *
     * @param crearVinculos si debe activar el poder de Linkify sobre `message`.
     */
    fun showInfo(
        host: DialogHost,
        tag: String,
        titleText: String? = null,
        message: CharSequence,
        buttonText: String? = null,
        crearVinculos: Boolean = false
    ) {
        val transaction: FragmentTransaction = host.supportFragmentManager.beginTransaction()
        if (host.supportFragmentManager.findFragmentByTag(tag) != null) return
        transaction.addToBackStack(null)

        // Only null falls back to the default title or button label; an empty string is shown as
        // given.
        val titulo = titleText ?: host.getString(StringResources.dialog_basico_informacion_titulo)
        val boton = buttonText ?: host.getString(StringResources.dialog_basico_boton)

        val dialog = LinkifyDialogFragment()
        dialog.setArguments(
            Bundle().apply {
                putCharSequence("titulo_tag", titulo)
                putCharSequence("mensaje_tag", message)
                putCharSequence("boton_tag", boton)
                putBoolean("crear_vinculos_tag", crearVinculos)
            }
        )
        dialog.show(transaction, tag)
    }

    /**
     * Muestra un diálogo de "operación reciente" con datos de una [Operacion].
     * Incluye la clase objetivo (`clazz`) y el objeto [Operacion].
     *
     * @param fm FragmentManager con el que se muestra el diálogo.
     */
    fun showRecentOperation(fm: FragmentManager, operacion: Operacion, clazz: Class<*>) {
        val transaction: FragmentTransaction = fm.beginTransaction()
        // The tag is fixed, so only one recent-operation dialog can be open, whatever operacion is
        // passed.
        val tag = "l" + ":dialog_operacion_reciente_tag"
        if (fm.findFragmentByTag(tag) != null) return
        // Kept off the back stack: fm is a form's navigation host, whose back stack holds only
        // destinations (the navigator refuses any other fragment there).

        val dialog = RecentOperationDialog<Operacion>()
        dialog.setArguments(
            Bundle().apply {
                // Class is Serializable, so the target class fits in the Bundle; operacion must be
                // Parcelable for putParcelable.
                putSerializable(RecentOperationDialog.CLASS_TAG_KEY, clazz)
                putParcelable(RecentOperationDialog.TAG_KEY, operacion)
            }
        )
        dialog.show(transaction, tag)
    }

    /**
     * Muestra un diálogo de "salir de la app" ([ExitDialogFragment]).
     * Evita duplicados verificando el tag.
     */
    fun showExitDialog(host: DialogHost) {
        // A fixed tag means at most one exit dialog at a time.
        val tag = "l" + ":salir_dialog_tag"
        val transaction: FragmentTransaction = host.supportFragmentManager.beginTransaction()
        if (host.supportFragmentManager.findFragmentByTag(tag) != null) return
        transaction.addToBackStack(null)

        ExitDialogFragment().show(transaction, tag)
    }
}
