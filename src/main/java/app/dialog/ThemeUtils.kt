package app.dialog

import android.app.UiModeManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build

import androidx.core.content.edit
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity

import net.gardaro.samfpagomovil.comun.helper.ThemeHelper.Tema

/**
 * Utilidades para manejar los temas de la aplicación.
 *
 * Permite aplicar un modo claro, oscuro o el predeterminado del sistema,
 * y guardar la selección en SharedPreferences.
 *
 * Recomendaciones usadas:
 * - En Android 12+ se actualiza [UiModeManager] si está disponible.
 * - Se actualiza el modo nocturno por defecto para compatibilidad con versiones anteriores.
 * - Las preferencias se guardan en el archivo de preferencias por defecto.
 */
object ThemeUtils {

    // Modo de apertura de SharedPreferences
    const val PREFS_MODE = Context.MODE_PRIVATE

    /**
     * Aplica el tema recibido al [activity] actual.
     *
     * @param tema Enum con el tema deseado (claro, oscuro, defecto).
     * @param activity Actividad activa donde se aplicará el tema (opcional, solo se usa en Android 12+).
     */
    fun applyTheme(tema: Tema, activity: FragmentActivity?) {
        // En Android 12+ usar UiModeManager directamente si tenemos Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && activity != null) {
            // Requires Android 12 or later; the check above already guarantees this.
            val uiModeManager = activity.getSystemService(UiModeManager::class.java)
            uiModeManager.setApplicationNightMode(
                when (tema) {
                    Tema.MODO_CLARO -> UiModeManager.MODE_NIGHT_NO
                    Tema.MODO_OSCURO -> UiModeManager.MODE_NIGHT_YES
                    Tema.MODO_DEFECTO -> UiModeManager.MODE_NIGHT_AUTO
                }
            )
        }

        // Mantener compatibilidad con el modo nocturno por defecto
        val nightMode = when (tema) {
            Tema.MODO_CLARO -> 1
            Tema.MODO_OSCURO -> 2
            // On Q and later the default theme maps to -1; older versions use 3 instead.
            Tema.MODO_DEFECTO -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                -1
            else 3
        }

        // Only -1 through 3 are accepted, and delegates are only notified when the stored mode
        // actually changes, so repeating the same theme does nothing.
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    /**
     * Verifica si el contexto está en modo claro.
     *
     * @param context Contexto de la app.
     * @return true si está en modo claro, false si no.
     */
    fun isLightMode(context: Context): Boolean {
        val uiMode = context.resources.configuration.uiMode
        // Any value that is not explicitly night counts as light, including an undefined night
        // mode.
        return (uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Obtiene el tema actualmente guardado en SharedPreferences.
     *
     * @param context Contexto de la app.
     * @return Enum [Tema] correspondiente. Usa el predeterminado del sistema si no hay valor guardado.
     */
    fun getSavedTheme(context: Context): Tema {
        val prefs: SharedPreferences = context.getSharedPreferences(
            context.packageName + "_preferences",
            PREFS_MODE
        )
        // The key must match the one written in saveTheme.
        val saved = prefs.getString("app_theme", Tema.MODO_DEFECTO.literal)
        // An unknown stored literal falls back to MODO_DEFECTO, the same as a missing one.
        return Tema.entries.find { it.literal == saved } ?: Tema.MODO_DEFECTO
    }

    /**
     * Ajusta la fuente del [Typeface] según la configuración del sistema.
     * Solo tiene efecto en Android 12 (S) o superior.
     *
     * @param config Configuración del dispositivo/contexto.
     * @param baseTypeface Fuente base a usar.
     * @return Typeface ajustada o null si no se puede calcular.
     */
    fun adjustTypeface(config: Configuration, baseTypeface: Typeface?): Typeface? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val offset = config.fontWeightAdjustment
            // Int.MAX_VALUE and 0 mean there is nothing to apply, and returning here also keeps
            // MAX_VALUE out of the addition.
            if (offset != Int.MAX_VALUE && offset != 0 && baseTypeface != null) {
                // Bounded to 1–1000, the range Typeface.create accepts. For example, 900 + 300
                // gives 1000.
                val newWeight = (baseTypeface.weight + config.fontWeightAdjustment).coerceIn(1, 1000)
                // Keeps the base italic style.
                return Typeface.create(baseTypeface, newWeight, baseTypeface.isItalic)
            }
        }
        return null
    }


    /**
     * Guarda el tema seleccionado en SharedPreferences.
     *
     * @param tema Enum con el tema a guardar.
     * @param context Contexto de la app.
     */
    fun saveTheme(tema: Tema, context: Context) {
        // Uses the same file and key as getSavedTheme. The edit is applied asynchronously.
        val prefs: SharedPreferences = context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
        prefs.edit {
            putString("app_theme", tema.literal)
        }
    }
}
