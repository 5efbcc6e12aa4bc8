/*
 * Handles three OTP-screen events picked by caseId: copying the shown code to the clipboard,
 * showing a new code while setting the progress bar's range, and advancing that bar. Case 1 sets
 * the maximum to the OTP duration in milliseconds, so the elapsed milliseconds passed to the last
 * branch fill the bar as the code ages.
 */
package app.callbacks

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import app.dialog.AppUtils
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.login.view.OTPFragment

class OTPFragmentHandler(val fragment: OTPFragment, val caseId: Int) : Function1<Any?, Unit> {
	override fun invoke(param: Any?) {
		when (caseId) {
			0 -> {
				val currentView = fragment.binding
					.textSwitcher
					.currentView
				// Keeps only digits, so spaces or labels in the shown text are not copied; for
				// example "123 456" becomes "123456".
				val otp = (currentView as TextView)
					.text
					.toString()
					.filter { it.isDigit() }
				
				val clip = ClipData.newPlainText("OTP", otp)
				((fragment.loginActivity as Activity).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
					.setPrimaryClip(clip)
				
				AppUtils.showToast(
					fragment.loginActivity as Context,
					fragment.getString(R.string.login_clave_dinamica_texto_copiar, otp)
				)
			}
			
			1 -> {
				val codigoOTP = param as String?
				if (codigoOTP != null) {
					fragment.binding
						.textSwitcher
						.setText(codigoOTP)
					
					val duracion = fragment.resources.getInteger(R.integer.duracion_otp_ms)
					fragment.binding
						.progressBar
						.setMax(duracion)
					fragment.binding
						.progressBar
						.setScale(duracion / 1000)
				}
			}
			
			else -> {
				val tiempoPasadoMs = param as Long?
				if (tiempoPasadoMs != null) {
					fragment.binding
						.progressBar
						.setProgress(tiempoPasadoMs.toInt())
				}
			}
		}
	}
}
