package net.gardaro.samfpagomovil.login.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.fragment.app.viewModels
import app.callbacks.ChatbotMessageHandler
import callbacks.FragmentWebChromeClient
import app.callbacks.FragmentWebViewClient
import timeout.BaseFragmentInteractionListener
import activacion.handlers.MultiPermissionContract
import databinding.FragmentWebViewBinding
import app.coroutines2.ActionHandler
import lambdas.ObserverAdapter
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.login.JavascriptBridge
import providers.UrlProvider
import app.resources2.LayoutIds
import app.dispatch.TaggedCallback
import u0.A_2
import u0.r_2
import u0.x_2
import app.login.support.TimeoutViewModel

class AsistenteVirtualFragment : x_2() {
    private val binding: FragmentWebViewBinding by binding()
    val hostActivity: BaseFragmentInteractionListener by activity()
    val timeoutViewModel: TimeoutViewModel by viewModels()
    var filePathCallback: ValueCallback<*>? = null

    // region Fragment events
    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.fragment_web_view, container, false)
    }

    override fun J() {
        filePathCallback = null
        super.J()
    }

    override fun P(outState: Bundle) {
        // The paused flag is saved under the same key that S reads back. Both places must use the
        // identical key.
        outState.putBoolean("$TAG:key_js_interface_cargada", timeoutViewModel.paused)
        super.P(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun S(view: View, savedInstanceState: Bundle?) {
        super.S(view, savedInstanceState)
        // The flag is restored only when saved state exists. On a fresh start the view model keeps
        // its own value.
        savedInstanceState?.let { state ->
            timeoutViewModel.paused = state.getBoolean("$TAG:key_js_interface_cargada")
        }

        binding.webView.apply {
            setBackgroundColor(0)
            // Page scripts can reach the "Android" interface only when JavaScript is enabled.
            settings.setJavaScriptEnabled(true)

            webViewClient = FragmentWebViewClient(0, this@AsistenteVirtualFragment)
            webChromeClient = FragmentWebChromeClient(this@AsistenteVirtualFragment)
            // The bridge is added before loadUrl, because a WebView exposes added interfaces only
            // to pages loaded after the call.
            addJavascriptInterface(
                JavascriptBridge(ChatbotMessageHandler(this@AsistenteVirtualFragment, 0)),
                "Android"
            )
            loadUrl(urlBuilder.toString())
        }

        // The host's q() must not return null, and !! throws if it does.
        val callback = (hostActivity as A_2).q()!!
        com.bumptech.glide.c_2.d(callback, x(), ActionHandler(this, 20, callback))

        timeoutViewModel.enabled.f(
            x(),
            ObserverAdapter(ChatbotMessageHandler(this, 1), 14)
        )

        timeoutViewModel.event.f(
            x(),
            LiveDataObserver(
                0,
                ChatbotMessageHandler(this, 2)
            )
        )

    }
    // endregion Fragment events

    val activityLauncher: r_2 =
        d(
            MultiPermissionContract(3),
            TaggedCallback(
                26,
                this
            )
        ) as r_2

    // region Companion
    companion object {
        const val TAG = "AsistenteVirtualFragment"
        /**
         * The URL is built lazily once and shared by every instance of this fragment.
         */
        private val urlBuilder by lazy(UrlProvider(20))
    }
    // endregion Companion

}
