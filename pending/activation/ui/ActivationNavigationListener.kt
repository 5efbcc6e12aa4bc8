package activation.ui

import android.os.Build
import android.os.Bundle
import app.config.ActivationConfig
import app.dialog.AppUtils
import app.dialog.ThemeUtils
import app.insets.ApiLevel30InsetsController
import app.insets.ApiLevel35InsetsController
import app.insets.LegacyInsetsController
import app.navigation.NavController
import app.navigation.NavDestination
import app.navigation.NavDestinationChangedListener
import app.security.SecureClient
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils

/**
 * Listener that hides and adjust view elements based on the current destination.
 *
 * @param activity The [ActivacionActivity] instance
 * @param config Holds the destinations that show the logo in the toolbar
 */
class ActivationNavigationListener(
    val activity: ActivacionActivity,
    val config: ActivationConfig
) : NavDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Every branch below compares this route id against destination resource ids.
        val destinationId = destination.routeInfo.routeId
        // The toolbar is hidden only on the online login and success destinations and shown on
        // every other one.
        if (
            destinationId == R.id.activacionOnlineLoginFragment ||
            destinationId == R.id.activacionOnlineExitosaFragment
        ) {
            activity.setToolbarVisible(false)
        } else {
            activity.setToolbarVisible(true)
        }
        val window = activity.window
        val decorView = activity.window.decorView
        val secureClient =
            SecureClient(decorView)
        // Checks run from the highest API level down, so API 35 and later get the level-35
        // controller, 30 to 34 the level-30 one, and older devices the legacy one. A new
        // controller is built on each destination change.
        val insetsController = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                ApiLevel35InsetsController(
                    window,
                    secureClient
                )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                ApiLevel30InsetsController(
                    window,
                    secureClient
                )
            }
            else -> {
                LegacyInsetsController(
                    window,
                    secureClient
                )
            }
        }
        // Light status-bar appearance is always off on the login destination; elsewhere it follows
        // ThemeUtils.isLightMode.
        insetsController.setAppearanceLightStatusBars(
            if (destinationId == R.id.activacionOnlineLoginFragment) {
                false
            } else {
                ThemeUtils.isLightMode(activity)
            }
        )
        if (destinationId == R.id.asistenteVirtualFragment) {
            activity.j(false)
        } else {
            activity.j(true)
        }
        if (destinationId == R.id.asistenteVirtualFragment) {
            // Assistant mode is on only while the virtual assistant destination is shown.
            activity.setAssistantMode(true)
        } else {
            activity.setAssistantMode(false)
        }
        // Toolbar modifications
        if (destinationId in config.logoDestinations) {
            val toolbar = activity.getBinding().toolbar
            toolbar.navigationIcon = activity.getDrawable(R.drawable.ic_banesco_logo_24dp)
            // If tinting throws, the logo is shown untinted instead. mutate() keeps the cleared
            // tint from spreading to other drawables loaded from the same resource.
            try {
                toolbar.setNavigationIconTint(
                    activity.getColor(
                        R.color.tintLogoAndIcon
                    )
                )
            } catch (ignored: Exception) {
                toolbar.navigationIconTint = null
                toolbar.navigationIcon?.apply {
                    mutate().setTintList(null)
                    toolbar.navigationIcon = this
                }
            }
            // The greeting title depends on the part of day, and the when covers all three
            // MomentoDia values.
            toolbar.title = activity.getString(
                when (AppUtils.currentPartOfDay()) {
                    SAMFUtils.MomentoDia.DIA -> R.string.act_bienvenida_titulo_dia
                    SAMFUtils.MomentoDia.TARDE -> R.string.act_bienvenida_titulo_tarde
                    SAMFUtils.MomentoDia.NOCHE -> R.string.act_bienvenida_titulo_noche
                }
            )
        }
        // Going back to welcome, EULA or login clears the user, the question list and the question
        // submission, so the next pass starts empty.
        if (destinationId == R.id.activacionBienvenidaFragment) {
            activity.getViewModel().usuario = null
            activity.getViewModel().preguntasMutable.m(emptyList())
            activity.getViewModel().envioPreguntasMutable.n(null)
        } else if (destinationId == R.id.activacionEULAFragment) {
            activity.getViewModel().usuario = null
            activity.getViewModel().preguntasMutable.m(emptyList())
            activity.getViewModel().envioPreguntasMutable.n(null)
        } else if (destinationId == R.id.activacionOnlineLoginFragment) {
            activity.getViewModel().usuario = null
            activity.getViewModel().preguntasMutable.m(emptyList())
            activity.getViewModel().envioPreguntasMutable.n(null)
        }
        // Entering the security questions clears activacionMutable.
        if (destinationId == R.id.activacionOnlinePreguntasDeSeguridadFragment) {
            activity.getViewModel().activacionMutable.n(null)
        }
    }
}
