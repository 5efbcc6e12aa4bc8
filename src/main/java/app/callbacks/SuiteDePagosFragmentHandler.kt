/*
 * Reacts to payment-suite screen events picked by caseId: a web message that marks the end,
 * toggling the progress overlay, leaving the screen with an optional error dialog, loading a path
 * under suiteUri in the WebView, and logging failures. Case 0 and the error branch both report to
 * the view model's notifyFinished, passing false and true respectively.
 */
package app.callbacks

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.login.view.SuiteDePagosFragment

class SuiteDePagosFragmentHandler(val fragment: SuiteDePagosFragment, val caseId: Int) :
		Function1<Any?, Unit> {
	override fun invoke(param: Any?) {
		when (caseId) {
			0 -> {
				val mensaje = param as String
				// Only the exact message "suite-de-pagos-fin" ends the flow; any other string is
				// ignored.
				if (mensaje == "suite-de-pagos-fin") {
					fragment.viewModel.notifyFinished(false)
				}
			}
			
			1 -> {
				val mostrar = param as Boolean?
				if (mostrar != null) {
					val loginActivity = fragment.loginActivity
					if (mostrar) {
						(loginActivity as LoginActivity).showProgress(fragment.getString(R.string.login_progress_suite_de_pagos))
					} else {
						(loginActivity as LoginActivity).hideProgress()
					}
				}
			}
			
			2 -> {
				val conError = param as Boolean
				// The screen is popped first, so the error dialog appears on the activity after
				// leaving the suite.
				fragment.findNavController().popBackStack()
				if (conError) {
					DialogHelper.showError(
						fragment.loginActivity as FragmentActivity,
						"${SuiteDePagosFragment.TAG}:error_suite_de_pagos",
						fragment.getString(R.string.login_suite_de_pagos_error)
					)
				}
			}
			
			3 -> {
				val payload = param as String
				fragment.binding
					.webView
					.loadUrl(fragment.suiteUri.buildUpon().appendPath(payload).build().toString())
			}
			
			else -> {
				val error = param as SAMFException
				// Logs the stack trace, then reports a finish with error instead of showing a
				// dialog here.
				Log.e(SuiteDePagosFragment.TAG, error.toString(), error)
				fragment.viewModel.notifyFinished(true)
			}
		}
	}
}
