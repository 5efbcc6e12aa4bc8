/*
 * Backs both the connection observer and the back button for LoginActivity, chosen by modo: 0
 * drives the error banner and any other value handles back. Going back from talneTorFragment
 * clears the payment session, and an empty back stack closes the activity.
 */
package net.gardaro.samfpagomovil.login

import android.view.View
import net.gardaro.samfpagomovil.R

class LoginActivityCallback(
	private val activity: LoginActivity,
	private val modo: Int
): (Any?) -> Unit {
	override fun invoke(valor: Any?) {
		when (modo) {
			// Observador de conexión: muestra el error sólo en los fragmentos de pago
			0 -> (valor as Boolean?)?.also {
				// A null value changes nothing; the banner shows only when offline on a payment
				// destination.
				activity.binding.errorConexionLogin.visibility = if (!it && activity.navController.currentDestination?.id in LoginActivity.fragmentosPagos) View.VISIBLE else View.GONE
			}
			// Botón atrás
			else -> if (!activity.isProgressShowing()) {
				if (activity.navController.currentDestination?.id == R.id.talneTorFragment) {
					activity.pagoViewModel.limpiarSesion()
					activity.bancaMovilViewModel.sessionData = null
				}
				// popBackStack returns false at the start destination, so the activity finishes
				// instead.
				if (!activity.navController.popBackStack()) activity.finish()
			}
		}
	}
}
