package net.gardaro.samfpagomovil.login.view

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import binding.FragmentViewBindingDelegate
import delegate.ListenerActivityDelegate
import extensions.launchWithLoading
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.databinding.FragmentWebViewBinding
import net.gardaro.samfpagomovil.login.JavascriptBridge
import net.gardaro.samfpagomovil.login.OnFragmentInteractionListenerLogin
import talnetor.manejarResultado
import app.login.support.TimeoutViewModel

class SuiteDePagosFragment : Fragment() {
    companion object {
        val TAG = "SuiteDePagosFragment"

        val urlKey: String by lazy { "$TAG:url" }

        // Drops the last segment of the path: "/a/b/c" -> "/a/b"
        fun Uri.stripLastPathSegment(): Uri =
            this
                .buildUpon()
                .path(
                    this.path?.replaceAfterLast('/', "")?.dropLast(1) ?: "",
                ).build()
    }

    private val viewModel: TimeoutViewModel by viewModels()

    // The binding's bind(View) method is looked up by reflection
    private val binding: FragmentWebViewBinding by FragmentViewBindingDelegate(
        this,
        FragmentWebViewBinding::class.java.getMethod("a", View::class.java).let { bind ->
            { view: View -> bind.invoke(null, view) as FragmentWebViewBinding }
        },
    )
    private val loginActivity: OnFragmentInteractionListenerLogin by ListenerActivityDelegate(
        OnFragmentInteractionListenerLogin::class.java,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_web_view, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores paused so the flag survives the fragment being recreated; it is read back in
        // onViewCreated under the same key.
        outState.putBoolean("$TAG:key_js_interface_cargada", viewModel.paused)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The flag is restored only on recreation; on first creation the view model keeps its own
        // value.
        if (savedInstanceState != null) {
            viewModel.paused = savedInstanceState.getBoolean("$TAG:key_js_interface_cargada")
        }
        binding.webView.apply {
            setBackgroundColor(Color.TRANSPARENT)
            // Bottom padding follows both the system bars and the keyboard, so the page's lower
            // edge stays visible. The insets are returned unconsumed.
            ViewCompat
                .setOnApplyWindowInsetsListener(this) { _, windowInsets ->
                    val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
                    updatePadding(
                        bottom = insets.bottom,
                    )
                    windowInsets
                }
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {}
            // The bridge is exposed to page scripts under the name "Android", so pages must use
            // that name. Its callback sets paused, which is saved across recreation.
            addJavascriptInterface(
                JavascriptBridge { viewModel.paused = true },
                "Android",
            )
        }
        viewModel.launchWithLoading(viewModel.cargandoState, viewModel.resultadoState) {
            viewModel.cargarSuite()
        }

        val dispatcher = (loginActivity as FragmentActivity).onBackPressedDispatcher!!
        // Steps back through the WebView history first. When that history is empty, the callback
        // disables itself before re-dispatching; otherwise onBackPressed would land in this same
        // callback again and never leave the screen.
        dispatcher.addCallback(viewLifecycleOwner) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                isEnabled = false
                dispatcher.onBackPressed()
            }
        }

        viewModel.cargando.observe(viewLifecycleOwner) { mostrar ->
            loginActivity.mostrarCargando(mostrar)
        }

        // Shows the remaining time in whole seconds; a 90-second duration is shown as 90.
        viewModel.countdown.observe(
            viewLifecycleOwner,
            EventObserver { time ->
                AlertDialog
                    .Builder(requireContext())
                    .setTitle(R.string.app_name)
                    .setMessage(getString(R.string.login_timeout, time.inWholeSeconds))
                    .show()
            },
        )

        viewModel.resultado.observe(
            viewLifecycleOwner,
            EventObserver(
                manejarResultado(
                    { url -> binding.webView.loadUrl(url) },
                    { error -> loginActivity.mostrarError(error) },
                ),
            ),
        )
    }
}
