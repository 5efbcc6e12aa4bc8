package app.callbacks

import android.util.Log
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
				// Only this exact message ends the flow, and it ends without error. A null message
				// throws at the cast.
				if (mensaje == "suite-de-pagos-fin") {
					fragment.viewModel.finalizar(false)
				}
			}
			
			1 -> {
				val mostrar = param as Boolean?
				if (mostrar != null) {
					val loginActivity = fragment.loginActivity
					if (mostrar) {
						(loginActivity as LoginActivity).mostrarProgreso(fragment.u(R.string.login_progress_suite_de_pagos))
					} else {
						(loginActivity as LoginActivity).ocultarProgreso()
					}
				}
			}
			
			2 -> {
				val conError = param as Boolean
				// Navigation happens whatever conError is; the error dialog is shown only when it
				// is true.
				v2.e_2.n(fragment).e()
				if (conError) {
					DialogHelper.showErrorMessage(
						fragment.loginActivity as u0.A_2,
						"${SuiteDePagosFragment.TAG}:error_suite_de_pagos",
						fragment.u(R.string.login_suite_de_pagos_error)
					)
				}
			}
			
			3 -> {
				val payload = param as String
				fragment.binding
					.wvSuiteDePagos
					.loadUrl(SuiteDePagosFragment.SUITE_DE_PAGOS_CLIENTE_URL.buildUpon().appendPath(payload).build().toString())
			}
			
			else -> {
				val error = param as SAMFException
				Log.e(SuiteDePagosFragment.TAG, error.toString(), error)
				// Any error is logged, then the flow ends flagged as failed.
				fragment.viewModel.finalizar(true)
			}
		}
	}
}
