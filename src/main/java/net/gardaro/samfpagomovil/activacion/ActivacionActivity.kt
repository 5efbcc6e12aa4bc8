/*
 * Hosts the activation flow: it inflates the layout, picks the navigation graph's start screen
 * from an intent extra, and mirrors the view model's request state in a progress overlay. onCreate
 * first restores the user, the timestamp and the security-question data from the saved bundle into
 * the view model, and only then builds the UI. onSaveInstanceState writes the same three keys
 * back. The overlay, toolbar, shadow and toolbar colors are driven through the ViewModelHolder
 * overrides. The back handler checks the overlay and the current destination before it pops or
 * finishes.
 */
package net.gardaro.samfpagomovil.activacion

import activation.ui.ActivationNavigationListener
import activation.ui.ActivityInsetsCallback
import activation.ui.ViewModelHolder
import activation.ui.VisibilityAnimationListener
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.dialog.DialogUtils
import app.ui.binding.ActivityActivacionBinding
import app.extensions.createPresenter
import kotlin.LazyThreadSafetyMode
import net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.R
import app.resources2.ColorRes
import app.resources2.NavGraphIds
import app.resources2.ResourceIds
import app.resources2.StringResources

class ActivacionActivity : AppCompatActivity(), ViewModelHolder {

    companion object {
        const val PREFS_NAME = "ActivacionActivity-prefs"
        /**
         * Intent extra holding a final code; a non-blank value makes onCreate start at the pending
         * online activation screen and pass the code as the codigoFinal argument.
         */
        const val EXTRA_CODIGO_FINAL_PENDIENTE =
            "ActivacionActivity:codigo_final_pendiente"
        const val EXTRA_CODIGO_FINAL_KEY =
            "ActivacionActivity:codigo_final_key"
    }

    /**
     * Activity-scoped view model that outlives configuration changes; onSaveInstanceState also
     * copies three of its values into the bundle so onCreate can restore them after the process is
     * recreated.
     */
    override val viewModel by viewModels<ActivacionActivityViewModel>()

    // The binding's inflate method is looked up reflectively by its name
    override val binding: ActivityActivacionBinding by ActivityActivacionBinding::class.java
        .getMethod("inflate", LayoutInflater::class.java)
        .let { inflate ->
            lazy(LazyThreadSafetyMode.NONE) {
                // inflate is static, so it is invoked with a null receiver; NONE skips locking,
                // and the binding is first built when setContentView reads binding.root.
                inflate.invoke(null, layoutInflater) as ActivityActivacionBinding
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, and so ahead of the fragment restoration the superclass
        // performs.
        createPresenter(this) { false }

        super.onCreate(savedInstanceState)

        val model = viewModel
        // Only on recreation: each restored value is wrapped as a successful OneShotEvent, and a
        // missing key posts null instead of an event.
        savedInstanceState?.also { bundle ->
            model.usuario =
                BundleCompat.getParcelable(bundle, ActivacionActivityViewModel.usuarioKey, Usuario::class.java)
            model.activacionMutable.postValue(
                bundle.getString(ActivacionActivityViewModel.timestampKey)
                    ?.let { OneShotEvent(Result.success(it)) }
            )
            model.envioPreguntasMutable.postValue(
                BundleCompat.getParcelable(
                    bundle,
                    ActivacionActivityViewModel.preguntasKey,
                    DatosActivacionStandalone::class.java
                )?.let { OneShotEvent(Result.success(it)) }
            )
        }

        setContentView(binding.root)
        binding.toolbar.also {
            setSupportActionBar(it)
        }
        enableEdgeToEdge()
        ViewCompat.setOnApplyWindowInsetsListener(binding.layout) { view, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemOverlays())
            // The comparison is with false, so a null pantallaCompleta also leaves the padding
            // untouched.
            if (viewModel.pantallaCompleta == false) {
                view.setPadding(statusBars.left, view.paddingTop, statusBars.right, statusBars.bottom)
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        ViewCompat.setWindowInsetsAnimationCallback(
            binding.layout,
            ActivityInsetsCallback(this)
        )
        // The cast throws if content_activacion is not a NavHostFragment in the inflated layout.
        val navHostFragment = supportFragmentManager.findFragmentById(
            ResourceIds.content_activacion
        ) as NavHostFragment
        navHostFragment.navController.also {
            val navHost = it.navInflater
            val navInflater = navHost.inflate(NavGraphIds.activacion_nav_graph)
            // A pending final code starts the flow at the pending online activation screen
            val startDestination =
                navInflater.let { navGraph ->
                    val datos = intent?.getStringExtra(EXTRA_CODIGO_FINAL_PENDIENTE)
                    // Example: the extra "X1" gives the pending screen with codigoFinal = "X1";
                    // null, "" or "  " gives the welcome screen with null arguments.
                    if (!datos.isNullOrBlank()) {
                        navGraph.setStartDestination(
                            ResourceIds.activacionOnlinePendienteFragment
                        )
                        Bundle().apply {
                            putString(
                                "codigoFinal",
                                datos
                            )
                        }
                    } else {
                        navGraph.setStartDestination(
                            ResourceIds.activacionBienvenidaFragment
                        )
                        null
                    }
                }
            // The bundle built above becomes the arguments of the start destination.
            it.setGraph(navInflater, startDestination)
            // The welcome screen is the only top-level destination, so the action bar shows no Up
            // arrow there.
            val appBarConfiguration = AppBarConfiguration(
                hashSetOf(ResourceIds.activacionBienvenidaFragment)
            )
            NavigationUI.setupActionBarWithNavController(this, it, appBarConfiguration)
            it.addOnDestinationChangedListener(
                ActivationNavigationListener(this, appBarConfiguration)
            )
            onBackPressedDispatcher.addCallback(this) {
                // Back presses are ignored while the progress overlay is showing.
                if (binding.progress.root.visibility != View.VISIBLE) {
                    val id = it.currentDestination?.id
                    // On the welcome, online login and success screens the user must confirm
                    // before leaving.
                    if (id == ResourceIds.activacionBienvenidaFragment || id == ResourceIds.activacionOnlineLoginFragment ||
                        id == ResourceIds.activacionOnlineExitosaFragment) {
                        DialogUtils.confirmarSalida(this@ActivacionActivity)
                    } else if (!it.popBackStack()) {
                        finish()
                    }
                }
            }
        }
        // Null states are ignored. While loading, AUTENTICAR shows the authenticating message,
        // SOLICITAR_ACTIVACION and CODIGO_FINAL show the activating one, and any other type shows
        // the loading one. A state that is not loading hides the overlay.
        viewModel.solicitud.observe(this) { estado ->
            if (estado != null) {
                if (estado.isCargando) {
                    when (estado.tipoSolicitud) {
                        ActivacionActivityViewModel.TipoSolicitud.AUTENTICAR ->
                            showProgress(getString(StringResources.activacion_progress_autenticando))
                        ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION, ActivacionActivityViewModel.TipoSolicitud.CODIGO_FINAL ->
                            showProgress(getString(StringResources.activacion_progress_activando))
                        else -> showProgress(getString(StringResources.activacion_progress_cargando))
                    }
                } else {
                    hideProgress()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(viewModel) {
            outState.putParcelable(
                ActivacionActivityViewModel.usuarioKey, usuario
            )
            // Only a successful result is saved: getOrNull yields null for a failure or a missing
            // event, so null is stored and onCreate later posts null.
            outState.putString(
                ActivacionActivityViewModel.timestampKey, (activacionMutable.value?.content as Result<*>?)?.getOrNull() as String?
            )
            outState.putParcelable(
                ActivacionActivityViewModel.preguntasKey, (envioPreguntasMutable.value?.content as Result<*>?)?.getOrNull() as Parcelable?
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
           // Up goes through the dispatcher, so the toolbar arrow follows the same rules as the
           // back button: confirm, pop or finish.
           onBackPressedDispatcher.onBackPressed()
            false
        } else {
            false
        }
    }

    override fun showProgress(message: String) {
        // The text is replaced on every call and any running fade is cancelled. A fade-in starts
        // only from GONE, so repeated calls while the overlay is shown just update the message.
        binding.progress.text.text = message
        binding.progress.root.clearAnimation()
        if (binding.progress.root.visibility == View.GONE) {
            animateProgress(true)
        }
    }

    override fun hideProgress() {
        binding.progress.root.clearAnimation()
        // Fades out only from VISIBLE. That same visibility also decides whether the back callback
        // acts.
        if (binding.progress.root.visibility == View.VISIBLE) {
            animateProgress(false)
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as hidden.
     */
    override fun isProgressShowing() = binding.progress.root.visibility == View.VISIBLE

    fun animateProgress(show: Boolean) {
        val root = binding.progress.root
        AnimationUtils.loadAnimation(
            this,
            if (show) R.anim.progress_fade_in else R.anim.progress_fade_out
        ).also {
            // The listener receives the overlay view and the direction of the fade.
            it.setAnimationListener(VisibilityAnimationListener(root, show))
        }.also {
            root.startAnimation(it)
        }
    }

    override fun setToolbarShadowVisible(visible: Boolean) {
        // INVISIBLE keeps the shadow's layout space, which GONE would release.
        binding.shadow.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun showError(error: SAMFException, onError: (exception: SAMFException) -> Unit) {
        // No UI is shown here; the error goes straight to the caller's callback.
        onError(error)
    }

    override fun setAssistantMode(isVirtualAssistant: Boolean) {
        // Assistant mode uses the assistant toolbar color with white title text; otherwise the
        // activation colors apply. Both the toolbar and its layout get the same background.
        val colorBackground = getColor(
            if (isVirtualAssistant) ColorRes.backgroundToolbarAsistenteVirtual
            else ColorRes.backgroundToolbarActivacion
        )
        val colorText = getColor(
            if (isVirtualAssistant) ColorRes.colorBlanco
            else ColorRes.textViewColor
        )

        binding.toolbarLayout.setBackgroundColor(colorBackground)
        binding.toolbar.setBackgroundColor(colorBackground)
        binding.toolbar.setTitleTextColor(colorText)
    }

    override fun setToolbarVisible(showEnajenado: Boolean) {
        // Without an action bar, toolbarLayout visibility is left unchanged.
        supportActionBar?.let {
            // GONE also releases the layout's space, which INVISIBLE would keep.
            if (showEnajenado) {
                it.show()
                binding.toolbarLayout.visibility = View.VISIBLE
            } else {
                it.hide()
                binding.toolbarLayout.visibility = View.GONE
            }
        }
    }

}
