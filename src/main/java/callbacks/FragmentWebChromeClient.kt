package callbacks

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment

/**
 * The virtual assistant page's file chooser: the page's callback waits in the fragment while its
 * launcher opens the system picker; the pick or the cancel answers it.
 */
class FragmentWebChromeClient(private val fragment: AsistenteVirtualFragment) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        fragment.filePathCallback = filePathCallback
        fragment.activityLauncher.launch(fileChooserParams.createIntent())
        return true
    }
}
