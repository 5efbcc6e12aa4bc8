package net.gardaro.samfpagomovil.login

import android.os.Bundle
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils
import net.gardaro.samfpagomovil.comun.model.Usuario
import app.dialog.AppUtils
import app.dialog.ThemeUtils

class NavDestinationChangedListener(
	private val activity: LoginActivity,
	private val appBarConfiguration: AppBarConfiguration
): NavController.OnDestinationChangedListener {
	override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
		/* Esto es para la activacion de Login */
		when (destination.id) {
			// The toolbar is hidden on the sign-in and payment-suite screens and shown everywhere
			// else.
			R.id.iniciarSesionFragment,
			R.id.suiteDePagosFragment -> activity.setBarraVisible(false)
			else -> activity.setBarraVisible(true)
		}
		/* ---------------------------------- */
		when (destination.id) {
			// These two screens draw without the toolbar shadow.
			R.id.talneTorFragment,
			R.id.asistenteVirtualFragment -> activity.setToolbarShadowVisible(false)
			else -> activity.setToolbarShadowVisible(true)
		}
		
		// Only the main login screen and the virtual assistant get their own colors. Every other
		// destination uses OTRO.
		val colorId: LoginActivity.ColorToolbar = when (destination.id) {
			R.id.loginMainFragment -> LoginActivity.ColorToolbar.MAIN
			R.id.asistenteVirtualFragment -> LoginActivity.ColorToolbar.ASISTENTE_VIRTUAL
			else -> LoginActivity.ColorToolbar.OTRO
		}
		
		// Obtener y configurar el color de fondo de la barra de herramientas
		val navigationBarColor = activity.getColor(
			when (colorId) {
				LoginActivity.ColorToolbar.MAIN -> R.color.backgroundToolbarActivacion
				LoginActivity.ColorToolbar.ASISTENTE_VIRTUAL -> R.color.backgroundToolbarAsistenteVirtual
				LoginActivity.ColorToolbar.OTRO -> R.color.backgroundToolbar
			}
		)
		
		// Obtener y configurar el color del texto de la barra de herramientas
		val contentColor = activity.getColor(if (colorId == LoginActivity.ColorToolbar.MAIN) R.color.textViewColor else R.color.colorBlanco)
		
		activity.binding.toolbarLayoutLogin.setBackgroundColor(navigationBarColor)  // Actualiza el fondo de la toolbar
		activity.binding.toolbarLogin.apply {
			setBackgroundColor(
				navigationBarColor
			)  // Actualiza el fondo de la toolbar
			setTitleTextColor(
				contentColor
			)  // Actualiza el color del texto de la toolbar
		}
		
		// Establecer la apariencia de los íconos de la barra de estado
		val lightStatusBars = when (colorId) {
			// Only the main screen follows dark mode for the status bar icons. All others always
			// use light-content icons.
			LoginActivity.ColorToolbar.MAIN -> ThemeUtils.isLightMode(activity)
			else -> false
		}
		WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = lightStatusBars
		
		// Top-level destinations show the logo instead of an up arrow, plus a greeting title.
		if (appBarConfiguration.topLevelDestinations.contains(destination.id)) {
			activity.binding.toolbarLogin.apply {
				navigationIcon = activity.getDrawable(R.drawable.ic_banesco_logo_24dp)
				try {
					setNavigationIconTint(activity.getColor(R.color.tintLogoAndIcon))
				} catch (e: Exception) {
					navigationIcon?.setTintList(null)
					navigationIcon?.let { icono ->
						icono.mutate().setTintList(null)
						navigationIcon = icono
					}
				}
				// Reloaded on every arrival so the greeting uses the currently stored first name.
				val usuario = Usuario.loadUsuario(activity)

				// Título de la toolbar según el momento del día
				title = when (AppUtils.currentPartOfDay()) {
					SAMFUtils.MomentoDia.DIA -> activity.getString(R.string.login_main_titulo_dia, usuario.primerNombre) // Mañana
					SAMFUtils.MomentoDia.TARDE -> activity.getString(R.string.login_main_titulo_tarde, usuario.primerNombre) // Tarde
					SAMFUtils.MomentoDia.NOCHE -> activity.getString(R.string.login_main_titulo_noche, usuario.primerNombre) // Noche
				}
			}
			
		}
		// Setting the current value again re-notifies observers so they re-check it against the
		// new destination.
		activity.loginViewModel.estadoConexion.apply { value = value }
	}
}
