/*
 * Shows the virtual assistant page in a WebView with JavaScript enabled and a bridge object
 * exposed to the page as Android. Back presses go to the WebView's history first, unless the host
 * reports a progress indicator. The timeout view model's enabled state and events are fed to
 * ChatbotMessageHandler instances. Its paused flag is saved with the instance state and restored
 * in onViewCreated. File picks requested by the page come back through activityLauncher, which
 * answers and clears filePathCallback.
 */
package net.gardaro.samfpagomovil.login.view

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.callbacks.ChatbotMessageHandler
import callbacks.FragmentWebChromeClient
import app.callbacks.FragmentWebViewClient
import timeout.BaseFragmentInteractionListener
import activacion.handlers.MultiPermissionContract
import app.ui.binding.FragmentWebViewBinding
import net.gardaro.samfpagomovil.login.JavascriptBridge
import net.gardaro.samfpagomovil.R
import app.resources2.LayoutIds
import viewbinding.binding
import delegate.activity
import app.login.support.TimeoutViewModel

class AsistenteVirtualFragment : Fragment() {
    val binding: FragmentWebViewBinding by binding()
    val hostActivity: BaseFragmentInteractionListener by activity()
    val timeoutViewModel: TimeoutViewModel by viewModels()
    /**
     * Pending answer to the page's file request. activityLauncher answers it once and sets it to
     * null, and onDestroyView drops it along with the view.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** The assistant page, at the route the bank gives it. */
    val urlBuilder: Uri by lazy { Uri.parse(getString(R.string.ruta_asistente_virtual)) }

    // region Fragment events
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.fragment_web_view, container, false)
    }

    override fun onDestroyView() {
        filePathCallback = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the paused flag so onViewCreated can restore it after recreation.
        outState.putBoolean("$TAG:key_js_interface_cargada", timeoutViewModel.paused)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let { state ->
            timeoutViewModel.paused = state.getBoolean("$TAG:key_js_interface_cargada")
        }

        binding.webView.apply {
            // Color 0 is fully transparent, so the layout behind shows until the page paints.
            setBackgroundColor(0)
            settings.setJavaScriptEnabled(true)

            webViewClient = FragmentWebViewClient(0, this@AsistenteVirtualFragment)
            webChromeClient = FragmentWebChromeClient(this@AsistenteVirtualFragment)
            // Each ChatbotMessageHandler takes a kind number as its second argument: 0 here for
            // the bridge, and 1 and 2 below for the enabled and event observers.
            addJavascriptInterface(
                JavascriptBridge(ChatbotMessageHandler(this@AsistenteVirtualFragment, 0)),
                "Android"
            )
            loadUrl(urlBuilder.toString())
        }

        // ActionHandler kind 20: the progress overlay has first claim on the press, then the
        // WebView's own history.
        val callback = requireActivity().onBackPressedDispatcher
        callback.addCallback(viewLifecycleOwner) {
            // While progress is shown, the press is consumed and nothing happens.
            if (!hostActivity.isProgressShowing()) {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    // Disabled for this call only, so the dispatcher reaches the next handler.
                    isEnabled = false
                    // Re-dispatches the same press, so the next enabled callback or the activity's
                    // default handles it.
                    callback.onBackPressed()
                    isEnabled = true
                }
            }
        }

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are added again
        // on the next onViewCreated.
        timeoutViewModel.enabled.observe(
            viewLifecycleOwner,
            Observer(ChatbotMessageHandler(this, 1))
        )

        // The handler runs only when consume returns non-null.
        timeoutViewModel.event.observe(viewLifecycleOwner) { evento ->
            evento.consume()?.let(ChatbotMessageHandler(this, 2))
        }

    }
    // endregion Fragment events

    /** The file chooser's pick (TaggedCallback kind 26): answered to the page, null when cancelled. */
    val activityLauncher: ActivityResultLauncher<Any?> =
        registerForActivityResult(MultiPermissionContract(3)) { result ->
            val activityResult = result as ActivityResult
            // A cancel still answers the page, with null, so its pending request is closed. Any
            // other result code is handed to parseResult along with the returned intent.
            if (activityResult.resultCode == Activity.RESULT_CANCELED) {
                Log.w(TAG, "Se canceló la carga del archivo.")
                filePathCallback?.onReceiveValue(null)
            } else {
                filePathCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data)
                )
            }
            // Cleared once answered, so it is never invoked twice.
            filePathCallback = null
        }

    // region Companion
    companion object {
        /**
         * TAG is both the log tag and the prefix of the saved-state key.
         */
        const val TAG = "AsistenteVirtualFragment"
    }
    // endregion Companion

}
