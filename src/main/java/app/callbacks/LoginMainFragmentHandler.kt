/*
 * Runs one login-screen reaction per instance, picked by the caseId fixed at construction. The
 * reactions are navigation actions, progress overlays on the hosting LoginActivity, the
 * balance-accounts dialog, error dialogs and the quick-payment flows. Each call gets an untyped
 * param whose expected type depends on caseId, and casts it unchecked, so a param of the wrong
 * type throws ClassCastException. Ids without their own branch, such as 0, 1, 10, 12, negatives
 * and anything above 14, all fall into the else branch.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.safeNavigate2
import java.io.Serializable
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.DatosSesion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.login.view.LoginMainFragment
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivityArgs
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

class LoginMainFragmentHandler(val fragment: LoginMainFragment, val caseId: Int) :
		Function1<Any?, Unit> {
	override fun invoke(param: Any?) {
		when (caseId) {
			2 -> {
				fragment.findNavController().safeNavigate2(ActionOnlyNavDirections(R.id.action_irAsistenteVirtual))
			}
			
			3 -> {
				// A null Cargando is ignored; otherwise isCargando decides whether the activity's
				// progress overlay is shown or hidden.
				val cargando = param as Cargando?
				if (cargando != null) {
					val loginActivity = fragment.loginActivity
					if (cargando.isCargando) {
						// Only CONSULTAR_SALDO and PAGO_RAPIDO pick a progress message, so other
						// request types that are loading leave the overlay as it was.
						when (cargando.tipoSolicitud as LoginActivityViewModel.TipoSolicitud) {
							LoginActivityViewModel.TipoSolicitud.CONSULTAR_SALDO -> {
								(loginActivity as LoginActivity).showProgress(fragment.getString(R.string.login_progress_consultando_saldo))
							}
							
							LoginActivityViewModel.TipoSolicitud.PAGO_RAPIDO -> {
								(loginActivity as LoginActivity).showProgress(fragment.getString(R.string.login_progress_pago_rapido))
							}
							
							else -> {}
						}
					} else {
						(loginActivity as LoginActivity).hideProgress()
					}
				}
			}
			
			4 -> {
				@Suppress("UNCHECKED_CAST")
				val cuentas = param as List<Parcelable>
				val tag = "${LoginMainFragment.TAG}:consultar_saldo_dialog"
				val fragmentManager = fragment.childFragmentManager
				val transaction = fragmentManager.beginTransaction()
				// The tag lookup stops a second balance dialog from opening while one is already
				// attached to the child fragment manager.
				if (fragment.childFragmentManager.findFragmentByTag(tag) == null) {
					// Putting the transaction on the back stack lets Back dismiss the dialog by
					// popping it; show(transaction, tag) commits it.
					transaction.addToBackStack(null)
					val dialog = LoginMainFragment.ConsultarSaldoDialogFragment()
					val arguments = Bundle()
					arguments.putParcelableArrayList(
						LoginMainFragment.ConsultarSaldoDialogFragment.DIALOG_TAG,
						ArrayList(cuentas)
					)
					dialog.arguments = arguments
					dialog.show(transaction, tag)
				}
			}
			
			5 -> {
				// Logs the full stack trace, then shows the error under a tag specific to
				// balance-query failures.
				val error = param as SAMFException
				Log.e(LoginMainFragment.TAG, error.toString(), error)
				DialogHelper.showSamfError(
					fragment.loginActivity as FragmentActivity,
					"${LoginMainFragment.TAG}:error_login_consultar_saldo",
					error
				)
			}
			
			6 -> {
				fragment.findNavController().safeNavigate2(ActionOnlyNavDirections(R.id.action_irIniciarSesion))
			}
			
			7 -> {
				val datosSesion = param as DatosSesion
				// The session's currency consolidations are stored on the application object
				// before the session is saved and navigation starts.
				val application = (fragment.loginActivity as Activity).application
				(application as SAMFApplication).datos = datosSesion.consolidadosMonedas
				fragment.bancaMovilViewModel.guardarSesion(MainActivityArgs(datosSesion, false))
				fragment.loginViewModel
				val navController = fragment.findNavController()
				// first() throws NoSuchElementException when consolidadosMonedas is empty, so this
				// case requires at least one currency entry.
				val moneda = datosSesion.consolidadosMonedas.first().moneda
				val actionId = R.id.action_realizarPagoRapidoME
				val arguments = Bundle()
				// Chooses the bundle method from Moneda's class at run time: putParcelable if it
				// implements Parcelable, otherwise putSerializable; if it is neither, the bundle
				// stays empty.
				if (Parcelable::class.java.isAssignableFrom(Moneda::class.java)) {
					arguments.putParcelable("moneda", moneda)
				} else if (Serializable::class.java.isAssignableFrom(Moneda::class.java)) {
					arguments.putSerializable("moneda", moneda as Serializable)
				}
				// Navigates directly with the bundle, unlike the argument-less cases, which go
				// through safeNavigate2.
				navController.navigate(actionId, arguments, null)
			}
			
			8 -> {
				// Same handling as case 5, but tagged for failures loading the foreign-currency
				// transfer parameters.
				val error = param as SAMFException
				Log.e(LoginMainFragment.TAG, error.toString(), error)
				DialogHelper.showSamfError(
					fragment.loginActivity as FragmentActivity,
					"${LoginMainFragment.TAG}:error_login_parametros_transferencia_me",
					error
				)
			}
			
			9 -> {
				// A null flag is ignored; true shows the quick-payment progress message and false
				// hides the overlay.
				val mostrar = param as Boolean?
				if (mostrar != null) {
					val loginActivity = fragment.loginActivity
					if (mostrar) {
						(loginActivity as LoginActivity).showProgress(fragment.getString(R.string.login_progress_pago_rapido))
					} else {
						(loginActivity as LoginActivity).hideProgress()
					}
				}
			}
			
			11 -> {
				fragment.findNavController().safeNavigate2(ActionOnlyNavDirections(R.id.action_irSuiteDePagos))
			}
			
			13 -> {
				fragment.findNavController().safeNavigate2(ActionOnlyNavDirections(R.id.action_irAyuda))
			}
			
			14 -> {
				fragment.findNavController().safeNavigate2(ActionOnlyNavDirections(R.id.action_irClaveDinamica))
			}
			
			else -> {
				// Every caseId not listed above lands here: it queries the mobile-payment parameters
				// and then opens the quick mobile payment.
				val viewModel = fragment.productViewModel
				val owner = fragment.viewLifecycleOwner
				val context = fragment.loginActivity as Context
				// Passes the view lifecycle owner, the stored user and the external P2P query
				// type, plus a trailing lambda that navigates to the P2P quick-payment action.
				viewModel.consultarParametros(
					owner,
					Usuario.loadUsuario(context),
					fragment.loginActivity as FragmentActivity,
					LoginMainFragment.TAG,
					TalneTorActivityViewModel.ConsultaParametrosP2P.Externo,
				) { fragment.findNavController().safeNavigate2(ActionOnlyNavDirections(R.id.action_realizarPagoRapidoP2P)) }
			}
		}
	}
}
