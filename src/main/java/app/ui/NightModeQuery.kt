package app.ui

import android.content.res.Configuration
import android.content.res.Resources

/**
 * Se usa para comprobar si el contexto está en modo nocturno.
 */
object NightModeQuery : (Resources) -> Boolean {
    override fun invoke(resources: Resources): Boolean {
        // Undefined night bits return false, the inverse of isLightMode.
        return (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
