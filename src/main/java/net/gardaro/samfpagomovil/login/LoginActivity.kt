/*
 * Decides at launch where the user goes and then hosts the login navigation graph. A copy that is
 * not the task root only hands a notification on and closes, unless it was opened to end a
 * session. An unactivated token or a saved pending activation code sends the user to
 * ActivacionActivity in a fresh task. Otherwise it builds the layout, toolbar, navigation, back
 * handling and connection observer. Notification extras must be read before the logout and timeout
 * extras are replaced. The toolbar and progress animations share one interpolator.
 */
package net.gardaro.samfpagomovil.login

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.LoginActivityBinding
import app.extensions.createPresenter
import app.extensions.isNotActivated
import kotlinx.coroutines.launch
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion.Tipo
import app.coroutines2.TalneTorP2pViewModel
import soporte.Closeables
import androidx.fragment.app.FragmentActivity
import activation.ui.ActivityInsetsCallback
import activation.ui.VisibilityAnimationListener
import app.dialog.AppUtils
import java.time.LocalDateTime
import java.time.ZonedDateTime

class LoginActivity: AppCompatActivity(), LoginNavArgs {
	val pagoViewModel: TalneTorP2pViewModel by viewModels()
	val loginViewModel: LoginActivityViewModel by viewModels()
	val bancaMovilViewModel: BancaMovilActivityViewModel by viewModels()
	/**
	 * Looks up the static inflate method once, then calls it lazily on first access, so the
	 * binding is only built after layoutInflater is usable.
	 */
	val binding: LoginActivityBinding by LoginActivityBinding::class.java
		.getMethod("inflate", LayoutInflater::class.java)
		.let { inflate ->
			lazy(LazyThreadSafetyMode.NONE) { inflate.invoke(null, layoutInflater) as LoginActivityBinding }
		}
	
	/**
	 * Builds a Notificacion from string extras and passes it on only when a session is already at
	 * least ACTIVA; otherwise (a push tapped while the app was closed) the centre opens after login.
	 */
	fun procesarNotificacion(intent: Intent) {
		// Una intent del launcher sin extras no trae datos de notificación
		if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.extras == null) return
		val extras = intent.extras
		// An empty extras bundle yields no notification, the same as missing extras.
		val notificacion = extras?.takeIf { !it.isEmpty }?.let {
			var tipo = Tipo.LO_NUEVO
			var fechaHora: ZonedDateTime? = null
			var id: String? = null
			var titulo: String? = null
			var cuerpo: String? = null
			// Bundle.getString gives null for keys whose value is not a String, so such extras
			// count as absent.
			for ((k, v) in it.keySet().associateWith { key -> it.getString(key) }) {
				when (k) {
					"id" -> id = v
					"tipo" -> tipo = Tipo.entries.firstOrNull { e -> e.literal == v } ?: tipo
					"titulo" -> titulo = v
					"cuerpo" -> cuerpo = v
					"fechaHora" -> fechaHora = try {
						// The local time is parsed with the notification formatter and then placed
						// in the app's fixed offset.
						LocalDateTime.parse(v, Notificacion.formatoFechaHoraParser).atZone(AppUtils.TIMEZONE_OFFSET)
					} catch (e: Exception) {
						Log.w(Notificacion.TAG, "No se pudo parsear la fecha de la notificación (${v})", e)
						null
					}
				}
			}
			// id, titulo and cuerpo are required; a missing or unparsable date falls back to now.
			// For example, extras {id="7", titulo="A", cuerpo="B"} give a LO_NUEVO notification
			// stamped with the current time.
			if (id != null && titulo != null && cuerpo != null) {
				Notificacion(id, tipo, titulo, cuerpo, fechaHora ?: ZonedDateTime.now(AppUtils.TIMEZONE_OFFSET))
			} else null
		}
		notificacion?.apply {
			// With a session at ACTIVA or later, the notification goes to MainActivity; SINGLE_TOP
			// lets a MainActivity already on top take it in onNewIntent.
			if ((application as SAMFApplication).estado.esAlMenos(SAMFApplication.EstadoSesion.ACTIVA)) {
				Intent(this@LoginActivity, MainActivity::class.java).apply {
					addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					putExtra(MainActivity.KEY_NOTIFICACION_EXTRA_INTENT, notificacion)
					this@LoginActivity.startActivity(this)
				}
			}
			else bancaMovilViewModel.mostrarCentroNotificaciones = true
		}
	}
	
	@Keep
	enum class ColorToolbar {
		MAIN,
		ASISTENTE_VIRTUAL,
		OTRO
	}
	
	
	/**
	 * Looks up the host fragment on every access, so it only works after setContentView has added
	 * content_login.
	 */
	val navController: NavController
		get() {
			val navHostFragment = supportFragmentManager.findFragmentById(R.id.content_login) as NavHostFragment
			return navHostFragment.navController
		}
	
	fun setBarraVisible(visible: Boolean) {
		supportActionBar?.apply {
			// Read before the change so the animation runs only when visibility really flips.
			val status = binding.toolbarLayoutLogin.visibility == View.VISIBLE
			if (visible) {
				show()
				binding.toolbarLayoutLogin.visibility = View.VISIBLE
			} else {
				hide()
				binding.toolbarLayoutLogin.visibility = View.GONE
			}
			
			if (status != visible) {
				val animTopBar = ObjectAnimator.ofFloat(
					binding.toolbarLayoutLogin,
					View.ALPHA,
					(if (visible) 0F else 1F), (if (visible) 1F else 0F)
				).apply {
					interpolator = interpoladorAnimacion
					duration = 350
				}
				
				animTopBar.start()
				
				// Content starts one toolbar height away and slides back to 0. Example: a 56 px
				// toolbar being shown pushes content down, so it starts at -56 and appears to
				// slide into place.
				val animContent = ObjectAnimator.ofFloat(
					binding.contentLogin,
					View.TRANSLATION_Y,
					if (visible) -binding.toolbarLayoutLogin.height.toFloat() else binding.toolbarLayoutLogin.height.toFloat(),
					0F
				).apply {
					interpolator = interpoladorAnimacion
					duration = 350
				}
				
				animContent.start()
			}
		}
	}
	
	/**
	 * Used by the back handler to ignore back presses while work is in progress.
	 */
	override fun isProgressShowing(): Boolean =
		binding.progressLogin.root.isVisible
	
	override fun handleError(error: SAMFException, listener: (SAMFException) -> Unit) {
		listener(error)
	}
	
	override fun showProgress(text: String) {
		binding.progressLogin.apply {
			this.text.text = text
			root.apply {
				// Cancels a running fade so an unfinished fade-out cannot hide the panel after it
				// is shown again.
				animation?.reset()
				animation?.cancel()
				clearAnimation()
				// The text always updates; the fade-in only runs when the panel is hidden, so
				// repeated calls do not restart it.
				if (visibility == View.GONE) animarProgreso(true)
			}
		}
	}
	
	override fun setToolbarShadowVisible(visible: Boolean) {
		binding.loginToolbarShadow.visibility = if (visible) View.VISIBLE else View.GONE
	}
	
	override fun hideProgress() {
		binding.progressLogin.root.apply {
			animation?.reset()
			animation?.cancel()
			clearAnimation()
			// Only a visible panel fades out, so calling this twice is harmless.
			if (visibility == View.VISIBLE) animarProgreso(false)
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		createPresenter(this) { false }
		super.onCreate(savedInstanceState)
		
		// Si la activity no es la raíz de la tarea, sólo se procesa la intent y se cierra
		// (main's logout, enviarCierreDeSesion, opens it above main: it shows and closes the session)
		if (!isTaskRoot && !intent.getBooleanExtra("enviarCierreDeSesion", false)) {
			procesarNotificacion(intent)
			finish()
			return
		}
		
		// Clearing the task leaves activation as the only screen, so back cannot return here.
		if (SAMFToken.getSAMFToken().isNotActivated(this)) {
			val intent = Intent(
				this@LoginActivity,
				ActivacionActivity::class.java
			)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
			startActivity(intent)
			finish()
			return
		}
		
		// Código de activación pendiente: se reanuda la activación
		val codigoPendiente = getSharedPreferences(
			ActivacionActivity.PREFS_NAME,
			Context.MODE_PRIVATE
		).getString(ActivacionActivity.EXTRA_CODIGO_FINAL_KEY, null)
		
		// A saved final code means activation was left unfinished, so it resumes with that code.
		if (!codigoPendiente.isNullOrBlank()) {
			Intent(
				this@LoginActivity,
				ActivacionActivity::class.java
			).apply {
				putExtra(ActivacionActivity.EXTRA_CODIGO_FINAL_PENDIENTE, codigoPendiente)
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
				startActivity(this)
			}
			finish()
			return
		}
		
		// Payment state is restored before the views are built; onSaveInstanceState writes the
		// matching data.
		savedInstanceState?.let {
			pagoViewModel.restaurarEstado(savedInstanceState)
		}
		
		setContentView(binding.root)
		setSupportActionBar(binding.toolbarLogin)
		enableEdgeToEdge()
		
		ViewCompat.setOnApplyWindowInsetsListener(binding.loginConstraintLayout) { v, inset ->
			// Maneja el margen inferior de los insets
			inset.getInsets(WindowInsetsCompat.Type.systemBars()).also {
				// A zero bottom inset leaves the existing padding untouched.
				if (it.bottom > 0) v.updatePadding(bottom = it.bottom)
			}
			inset
		}
		
		ViewCompat.setWindowInsetsAnimationCallback(
			binding.loginConstraintLayout,
			ActivityInsetsCallback(this)
		)
		
		val navController = this.navController
		// Only loginMainFragment is top-level, so it shows no up arrow and gets the logo and
		// greeting.
		val appBarConfiguration = AppBarConfiguration(setOf(R.id.loginMainFragment))
		NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

		// Usamos un listener de destino para personalizar la barra de herramientas
		navController.addOnDestinationChangedListener(
			NavDestinationChangedListener(this, appBarConfiguration)
		)
		
		// Agregar el OnBackPressedCallback para capturar el botón "atrás"
		onBackPressedDispatcher.addCallback(
			this,
			onBackPressed = LoginActivityCallback(this, 1)
		)

		Closeables.register(this, this)

		// The root reads a tapped push too, before its extras are replaced below.
		procesarNotificacion(intent)
		
		// Extras del cierre de sesión (por timeout o con aviso remoto)
		intent.extras?.let { data ->
			data.classLoader = LoginActivityArgs::class.java.classLoader
			
			val cierrePorTimeout = if (data.containsKey("cierrePorTimeout")) data.getBoolean("cierrePorTimeout") else false
			val enviarCierre = if (data.containsKey("enviarCierreDeSesion")) data.getBoolean("enviarCierreDeSesion") else false
			
			val samfApplication = application as SAMFApplication
			if (enviarCierre) {
				// Read before usuario is cleared below; falls back to the stored user when the
				// application holds none.
				val usuario = samfApplication.usuario ?: Usuario.loadUsuario(samfApplication.applicationContext)
				val model = loginViewModel
				// Runs in the ViewModel's scope, so the remote logout keeps going if the activity
				// is recreated.
				model.viewModelScope.launch {
					model.cerrarSesionRemota(usuario, autenticacion = null)
				}
			}
			samfApplication.usuario = null
			if (cierrePorTimeout) {
				//Mostrar el modal de timeout
				supportFragmentManager.apply {
					beginTransaction().apply {
						// Skips a second dialog when one with the tag exists; the transaction is
						// then left uncommitted.
						if (findFragmentByTag(dialogTimeoutTag) != null) return@apply
						addToBackStack(null)
						TimeoutDialogFragment().show(this, dialogTimeoutTag)
					}
				}
			}
			
			// Resets both flags so later reads of the same intent do not repeat the logout or the
			// timeout dialog.
			intent.replaceExtras(Bundle().apply {
				putBoolean("cierrePorTimeout", false)
				putBoolean("enviarCierreDeSesion", false)
			})
		}
		
		loginViewModel.activo.apply {
			// Mode 0 makes the callback the connection observer.
			observe(this@LoginActivity, Observer(LoginActivityCallback(this@LoginActivity, 0)))
		}
	}
	
	override fun onNewIntent(intent: Intent) {
		super.onNewIntent(intent)
		// An existing instance that receives a new push handles it here.
		procesarNotificacion(intent)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// The toolbar up or home button follows the same path as the system back button.
			android.R.id.home -> onBackPressedDispatcher.onBackPressed()
		}
		// Returns false even after handling home.
		return false
	}
	
	class TimeoutDialogFragment: DialogFragment() {
		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			return MaterialAlertDialogBuilder(requireContext()).apply {
				// Not cancelable, so only the button, which has no listener and just closes the
				// dialog, dismisses it.
				setCancelable(false)
				setTitle(getString(R.string.dialog_timeout_titulo))
				setMessage(getString(R.string.dialog_timeout_mensaje))
				setPositiveButton(getString(R.string.dialog_timeout_boton), null)
			}.create()
		}
	}
	
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Saved after super so the payment state goes into the same bundle that onCreate restores.
		pagoViewModel.guardarEstado(outState)
	}
	
	/**
	 * Anima la aparición o desaparición de la barra de progreso.
	 */
	fun animarProgreso(visible: Boolean) {
		val progressLinearLayout = binding.progressLogin.root
		val animationShowProgress = AnimationUtils.loadAnimation(
			this,
			if (visible) R.anim.progress_fade_in else R.anim.progress_fade_out
		)
		animationShowProgress.setAnimationListener(
			VisibilityAnimationListener(progressLinearLayout, visible)
		)
		progressLinearLayout.startAnimation(animationShowProgress)
	}
	
	companion object {
		@JvmField
		val dialogTimeoutTag = "${LoginActivity::class.java.simpleName}:dialog_timeout_tag"
		
		init {
			FragmentActivity::class.java.getDeclaredField("mFragments").isAccessible = true
		}
		
		/**
		 * The destinations where a lost connection shows the error banner.
		 */
		val fragmentosPagos: List<Int> = listOf(
			R.id.talneTorFragment,
			R.id.pagosFrecuentesFragment,
			R.id.QRScanFragment,
			R.id.confirmarTalneTorFragment
		)
		
		/**
		 * Shared by both toolbar animations so the bar and the content move in step.
		 */
		val interpoladorAnimacion = PathInterpolator(0.5F, 0.25F, 0.0F, 1.0F)
	}
}
