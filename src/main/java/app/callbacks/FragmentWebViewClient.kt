/*
 * One WebView client shared by two fragments. Kind 0 serves AsistenteVirtualFragment and any other
 * kind serves SuiteDePagosFragment, and each callback casts the fragment to match. The callbacks
 * drive the fragment view model's timer: loading the main URL enables it, a finished load without
 * an error installs a message bridge and disables it, and an error on that URL reports a finish
 * with true. Links to other hosts are handed to an external activity instead of loading in place.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import app.dialog.AppUtils
import app.resources2.ColorRes
import app.resources2.StringResources
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment
import androidx.fragment.app.Fragment
import net.gardaro.samfpagomovil.login.view.SuiteDePagosFragment
import net.gardaro.samfpagomovil.login.view.SuiteDePagosFragment.Companion.stripLastPathSegment

internal class FragmentWebViewClient(
    private val kind: Int,
    private val fragment: Fragment,
) : WebViewClientCompat() {

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceErrorCompat,
    ) {
        when (kind) {
            0 -> {
                val f = fragment as AsistenteVirtualFragment
                super.onReceivedError(view, request, errorResponse)
                // Only an error for the main URL reports the finish. Errors on any other resource
                // leave the session running.
                if (request.url == f.urlBuilder) {
                    f.timeoutViewModel.notifyFinished(true)
                }
            }

            else -> {
                val f = fragment as SuiteDePagosFragment
                super.onReceivedError(view, request, errorResponse)
                // Compares after stripLastPathSegment, so a request URL counts as the suite page
                // only if it equals suiteUri after that transformation.
                if (request.url.stripLastPathSegment() == f.suiteUri) {
                    f.viewModel.notifyFinished(true)
                }
            }
        }
    }

    override fun onLoadResource(view: WebView, url: String) {
        when (kind) {
            0 -> {
                val f = fragment as AsistenteVirtualFragment
                super.onLoadResource(view, url)
                // The URL arrives here as a string, so it is compared with the string form. The
                // timer set here is cleared in onPageFinished once the page loads without an
                // error.
                if (url == f.urlBuilder.toString()) {
                    f.timeoutViewModel.setTimerEnabled(true)
                }
            }

            else -> {
                val f = fragment as SuiteDePagosFragment
                super.onLoadResource(view, url)
                if (Uri.parse(url).stripLastPathSegment() == f.suiteUri) {
                    f.viewModel.setTimerEnabled(true)
                }
            }
        }
    }

    override fun onPageFinished(webView: WebView, url: String) {
        when (kind) {
            0 -> {
                val f = fragment as AsistenteVirtualFragment
                // This is skipped when the view model already has an error, so an error reported
                // from onReceivedError is not followed by the bridge or by a timer reset.
                if (url == f.urlBuilder
                        .toString() && !f.timeoutViewModel.hasError
                ) {
                    // Forward messages posted to the parent window to the Android JavaScript interface.
                    webView.loadUrl(
                        "javascript:(\n" +
                                "    function() {\n" +
                                "        window.parent.addEventListener ('message', function(event) {\n" +
                                "            " + "Android" + ".receiveMessage(JSON.stringify(event.data));\n" +
                                "        });\n" +
                                "    }\n" +
                                ")()"
                    )
                    // Turns off the timer that onLoadResource enabled for this URL, now that the
                    // page has finished.
                    f.timeoutViewModel.setTimerEnabled(false)
                }
            }

            else -> {
                val f = fragment as SuiteDePagosFragment
                // Installs the same bridge as kind 0, but the URL is matched after stripping, as
                // in the other suite callbacks.
                if (Uri.parse(url).stripLastPathSegment() == f.suiteUri && !f.viewModel.hasError) {
                    webView.loadUrl(
                        "javascript:(\n" +
                                "    function() {\n" +
                                "        window.parent.addEventListener ('message', function(event) {\n" +
                                "            " + "Android" + ".receiveMessage(JSON.stringify(event.data));\n" +
                                "        });\n" +
                                "    }\n" +
                                ")()"
                    )
                    f.viewModel.setTimerEnabled(false)
                    // Only the suite branch also recolors the root view once the page is loaded.
                    f.binding.root.setBackgroundColor((f.loginActivity as Context).getColor(ColorRes.colorPrimaryDark))
                }
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return when (kind) {
            0 -> {
                val f = fragment as AsistenteVirtualFragment
                // Returning false lets the WebView load same-host links itself. Returning true
                // means the link was handled here, either by an external viewer or by the toast on
                // failure.
                if (request.url.host == f.urlBuilder.host) {
                    false
                } else {
                    try {
                        // Any exception from starting the view intent, such as having no app that
                        // can open it, becomes a toast instead of a crash.
                        f.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                    } catch (e: Exception) {
                        AppUtils.showToast(
                            f.hostActivity as Context,
                            f.getString(StringResources.login_asistente_virtual_error_enlace)
                        )
                    }
                    true
                }
            }

            else -> {
                val f = fragment as SuiteDePagosFragment
                // Only the host is checked, so any path on the suite host stays inside the
                // WebView.
                if (request.url.host == f.suiteUri.host) {
                    false
                } else {
                    try {
                        f.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                    } catch (e: Exception) {
                        AppUtils.showToast(
                            f.loginActivity as Context,
                            f.getString(StringResources.login_suite_de_pagos_error_enlace)
                        )
                    }
                    true
                }
            }
        }
    }
}
