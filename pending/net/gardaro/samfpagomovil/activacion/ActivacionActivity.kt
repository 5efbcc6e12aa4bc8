package net.gardaro.samfpagomovil.activacion

import S.K_2
import S.T_2
import Z6.l_2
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
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.ui.m_2
import c5.k_2
import callbacks.BackPressedHandler
import app.ui.binding.ActivityActivacionBinding
import extensions.createPresenter
import h.i
import handlers.ObserverAdapter
import handlers.PresenterFactory
import handlers.SolicitudHandler
import i4.c_2
import insets.InsetsListener
import kotlin.LazyThreadSafetyMode
import net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import app.resources2.AnimRes
import app.resources2.ColorRes
import app.resources2.NavGraphIds
import app.resources2.ResourceIds

/**
 * Hosts the activation navigation graph and serves the screens' progress, toolbar and error
 * requests through ViewModelHolder.
 */
class ActivacionActivity : i(), ViewModelHolder {

    companion object {
        const val PREFS_NAME = "ActivacionActivity-prefs"
        const val EXTRA_CODIGO_FINAL_PENDIENTE =
            "ActivacionActivity:codigo_final_pendiente"
        const val EXTRA_CODIGO_FINAL_KEY =
            "ActivacionActivity:codigo_final_key"
    }

    val viewModel by viewModels<ActivacionActivityViewModel>()

    // The binding's inflate method is looked up reflectively by its name
    val binding: ActivityActivacionBinding by ActivityActivacionBinding::class.java
        .getMethod("a", LayoutInflater::class.java)
        .let { inflate ->
            lazy(LazyThreadSafetyMode.NONE) {
                inflate.invoke(null, layoutInflater) as ActivityActivacionBinding
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        createPresenter(PresenterFactory(14, this))

        super.onCreate(savedInstanceState)

        val model = viewModel
        // Runs only on recreation. The keys must match those written in onSaveInstanceState. Each
        // restored value is wrapped in a new OneShotEvent.
        savedInstanceState?.also { bundle ->
            model.usuario =
                l_2.r(bundle, ActivacionActivityViewModel.usuarioKey, Usuario::class.java)
            // A missing timestamp posts null, so no stale event survives recreation.
            model.activacionMutable.n(
                bundle.getString(ActivacionActivityViewModel.timestampKey)
                    ?.let { OneShotEvent(k_2(it)) }
            )
            model.envioPreguntasMutable.n(
                l_2.r(
                    bundle,
                    ActivacionActivityViewModel.preguntasKey,
                    DatosActivacionStandalone::class.java
                )?.let { OneShotEvent(k_2(it)) }
            )
        }

        // The first access to binding inflates the layout. Later accesses return that same
        // instance; LazyThreadSafetyMode.NONE limits this to one thread.
        setContentView(binding.root)
        binding.toolbar.also {
            y(it)
        }
        m_2.a(this)
        K_2.l(
            binding.layout,
            InsetsListener(18, this)
        )
        T_2.n(
            binding.layout,
            ActivityInsetsCallback(this)
        )
        val navHostFragment = u().G(
            ResourceIds.content_activacion
        ) as NavHostFragment
        navHostFragment.d0().also {
            val navHost = it.h.value
            val navInflater = navHost.b(NavGraphIds.activacion_nav_graph)
            // A pending final code starts the flow at the pending online activation screen
            val startDestination =
                navInflater.v.let { navGraph ->
                    val datos = intent?.getStringExtra(EXTRA_CODIGO_FINAL_PENDIENTE)
                    // A missing or blank extra falls back to the welcome screen with no arguments.
                    // Otherwise the code goes to the pending screen under "codigoFinal".
                    if (!datos.isNullOrBlank()) {
                        navGraph.d(
                            ResourceIds.activacionOnlinePendienteFragment
                        )
                        Bundle().apply {
                            putString(
                                "codigoFinal",
                                datos
                            )
                        }
                    } else {
                        navGraph.d(
                            ResourceIds.activacionBienvenidaFragment
                        )
                        null
                    }
                }
            // The start destination is chosen before the graph is set, so the first screen shown
            // is already the right one.
            it.b.p(navInflater, startDestination)
            val appBarConfiguration = c_2(
                hashSetOf(ResourceIds.activacionBienvenidaFragment)
            )
            com.bumptech.glide.c_2.y(this, it, appBarConfiguration)
            it.a(
                ActivationNavigationListener(this, appBarConfiguration)
            )
            com.bumptech.glide.c_2.d(q(), this, BackPressedHandler(this, 14, it))
        }
        viewModel.solicitud.f(
            this, ObserverAdapter(SolicitudHandler(18, this), 11)
        )
    }

    /**
     * Each value written here is read back under the same key in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(viewModel) {
            outState.putParcelable(
                ActivacionActivityViewModel.usuarioKey, usuario
            )
            outState.putString(
                ActivacionActivityViewModel.timestampKey, activacionMutable.d() as String?
            )
            outState.putParcelable(
                ActivacionActivityViewModel.preguntasKey, envioPreguntasMutable.d() as Parcelable?
            )
        }
    }

    /**
     * Both branches return false, including after handling home.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
           q().c()
            false
        } else {
            false
        }
    }

    /**
     * The text updates on every call. The fade-in starts only from GONE, so repeated calls don't
     * restart it, and an INVISIBLE overlay gets no animation.
     */
    override fun showProgress(message: String) {
        binding.progress.text.text = message
        binding.progress.root.clearAnimation()
        if (binding.progress.root.visibility == View.GONE) {
            animateProgress(true)
        }
    }

    /**
     * Fades out only from VISIBLE; clearAnimation first stops any fade still running.
     */
    override fun hideProgress() {
        binding.progress.root.clearAnimation()
        if (binding.progress.root.visibility == View.VISIBLE) {
            animateProgress(false)
        }
    }

    override fun isProgressShowing() = binding.progress.root.visibility == View.VISIBLE

    fun animateProgress(show: Boolean) {
        val root = binding.progress.root
        AnimationUtils.loadAnimation(
            this,
            if (show) AnimRes.progress_fade_in else AnimRes.progress_fade_out
        ).also {
            it.setAnimationListener(VisibilityAnimationListener(0, root, show))
        }.also {
            root.startAnimation(it)
        }
    }

    override fun setToolbarShadowVisible(visible: Boolean) {
        // INVISIBLE keeps the shadow's space, so the layout does not shift when it toggles.
        binding.activacionToolbarSombra.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun showError(error: SAMFException, onError: (exception: SAMFException) -> Unit) {
        onError(error)
    }

    fun applyToolbarStyle(isVirtualAssistant: Boolean) {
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

    fun updateVirtualAssistantBar(showEnajenado: Boolean) {
        // When x() returns null, toolbarLayout visibility is left unchanged.
        x()?.let {
            if (showEnajenado) {
                it.v0()
                binding.toolbarLayout.visibility = View.VISIBLE
            } else {
                it.c0()
                binding.toolbarLayout.visibility = View.GONE
            }
        }
    }

}
