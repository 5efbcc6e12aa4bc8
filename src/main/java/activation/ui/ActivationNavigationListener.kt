/*
 * On every destination change, sets toolbar visibility, status bar icon shade, toolbar shadow and
 * assistant mode from the new destination's id, then gives top-level destinations the logo and a
 * greeting title. Each of those four settings is written on every call, so leaving a destination
 * undoes it without extra code. It also clears view model state when entering the welcome, EULA or
 * online login screens, and clears the activation value when entering the security questions
 * screen.
 */
package activation.ui

import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration
import app.dialog.AppUtils
import app.dialog.ThemeUtils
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
    val config: AppBarConfiguration
) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        val destinationId = destination.id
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
        val insetsController = WindowCompat.getInsetsController(window, decorView)
        // Online login always gets dark status bar icons; every other destination follows the
        // current light or dark theme.
        insetsController.isAppearanceLightStatusBars = (
            if (destinationId == R.id.activacionOnlineLoginFragment) {
                false
            } else {
                ThemeUtils.isLightMode(activity)
            }
        )
        if (destinationId == R.id.asistenteVirtualFragment) {
            activity.setToolbarShadowVisible(false)
        } else {
            activity.setToolbarShadowVisible(true)
        }
        if (destinationId == R.id.asistenteVirtualFragment) {
            activity.setAssistantMode(true)
        } else {
            activity.setAssistantMode(false)
        }
        // Toolbar modifications
        if (destinationId in config.topLevelDestinations) {
            // Nothing here resets the icon or title for non-top-level destinations, so they keep
            // whatever the toolbar last showed.
            val toolbar = activity.binding.toolbar
            toolbar.navigationIcon = activity.getDrawable(R.drawable.ic_banesco_logo_24dp)
            try {
                toolbar.setNavigationIconTint(
                    activity.getColor(
                        R.color.tintLogoAndIcon
                    )
                )
            } catch (ignored: Exception) {
                // If tinting throws, the tint is cleared instead, and mutate keeps that change
                // from reaching other users of the same drawable.
                toolbar.navigationIcon?.setTintList(null)
                toolbar.navigationIcon?.apply {
                    mutate().setTintList(null)
                    toolbar.navigationIcon = this
                }
            }
            // The when has no else branch, so it must list every value that currentPartOfDay can
            // return.
            toolbar.title = activity.getString(
                when (AppUtils.currentPartOfDay()) {
                    SAMFUtils.MomentoDia.DIA -> R.string.act_bienvenida_titulo_dia
                    SAMFUtils.MomentoDia.TARDE -> R.string.act_bienvenida_titulo_tarde
                    SAMFUtils.MomentoDia.NOCHE -> R.string.act_bienvenida_titulo_noche
                }
            )
        }
        if (destinationId == R.id.activacionBienvenidaFragment) {
            // The three branches reset the same state; setValue empties the question list at once,
            // while postValue applies the null later on the main thread.
            activity.viewModel.usuario = null
            activity.viewModel.preguntasMutable.setValue(emptyList())
            activity.viewModel.envioPreguntasMutable.postValue(null)
        } else if (destinationId == R.id.activacionEULAFragment) {
            activity.viewModel.usuario = null
            activity.viewModel.preguntasMutable.setValue(emptyList())
            activity.viewModel.envioPreguntasMutable.postValue(null)
        } else if (destinationId == R.id.activacionOnlineLoginFragment) {
            activity.viewModel.usuario = null
            activity.viewModel.preguntasMutable.setValue(emptyList())
            activity.viewModel.envioPreguntasMutable.postValue(null)
        }
        // Entering the security questions step posts null to the activation value, so observers
        // see it cleared once the main thread handles the post.
        if (destinationId == R.id.activacionOnlinePreguntasDeSeguridadFragment) {
            activity.viewModel.activacionMutable.postValue(null)
        }
    }
}
