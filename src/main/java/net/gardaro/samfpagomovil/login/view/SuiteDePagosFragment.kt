package net.gardaro.samfpagomovil.login.view

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.callbacks.FragmentWebViewClient
import app.callbacks.SuiteDePagosFragmentHandler
import app.ui.binding.FragmentWebViewBinding
import delegate.ActivityResultOutcome
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.login.JavascriptBridge
import net.gardaro.samfpagomovil.login.LoginNavArgs
import viewbinding.viewBinding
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

    val viewModel: TimeoutViewModel by viewModels()

    // The binding's bind(View) method is looked up by reflection
    val binding: FragmentWebViewBinding by viewBinding()
    val loginActivity: LoginNavArgs by ActivityResultOutcome(
        LoginNavArgs::class.java,
    )

    /** The payments suite's pages, at the route the bank gives them (a ticket is the last segment). */
    val suiteUri: Uri by lazy { Uri.parse(getString(R.string.ruta_suite_de_pagos)) }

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
            webViewClient = FragmentWebViewClient(1, this@SuiteDePagosFragment)
            // The bridge is exposed to page scripts under the name "Android", so pages must use
            // that name; "suite-de-pagos-fin" ends the suite.
            addJavascriptInterface(
                JavascriptBridge(SuiteDePagosFragmentHandler(this@SuiteDePagosFragment, 0)),
                "Android",
            )
        }
        viewModel.cargarSuite()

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

        viewModel.enabled.observe(viewLifecycleOwner, Observer(SuiteDePagosFragmentHandler(this, 1)))

        // The end of the suite (true: an error or the timeout) leaves the screen.
        viewModel.event.observe(viewLifecycleOwner) { evento ->
            evento.consume()?.let(SuiteDePagosFragmentHandler(this, 2))
        }

        // The bank's ticket opens the suite's page; its error ends the suite.
        viewModel.resultado.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Result<*>?)?.onSuccess(SuiteDePagosFragmentHandler(this, 3))
                ?.onFailure(SuiteDePagosFragmentHandler(this, 4))
        }
    }
}
