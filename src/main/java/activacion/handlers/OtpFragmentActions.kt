/*
 * Gathers the OTP fragment's callbacks into one Function1: kind chooses the behaviour, and the
 * argument is cast to the type that behaviour expects. Kind 1 validates the typed code and, if it
 * passes, starts the validation request on the view model. Kinds 2, 3 and 5 launch the SMS reader,
 * fill in a received code and move to the pending-activation screen. Kind 4 and kinds above 5
 * report SAMF errors: the first leaves the screen, and the others clear the code and stay.
 */
package activacion.handlers

import app.resources2.DimenIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineCodigoOTPFragment
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.EnviarRespuestaSeguridad
import net.gardaro.samfpagomovil.error.model.SAMFException

class OtpFragmentActions(
    val host: ActivacionOnlineCodigoOTPFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    override operator fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Any non-null offset scrolls the view to its own bottom coordinate.
                val verticalOffset = arg as Int?
                if (verticalOffset != null) {
                    host.binding.scrollView
                        .scrollTo(0, host.binding.scrollView.bottom)
                }
            }
            1 -> {
                val v = arg as View
                val otpString: String? = host.binding.otpView.otp
                // The expected length comes from an integer resource, so the length check follows
                // that value.
                val otpLength: Int = host.resources.getInteger(DimenIds.clave_op_esp_len)
                var error = false
                var msg =
                    ""

                // The checks run in order and stop at the first failure: blank, then non-digits,
                // then length. For example, with length 6 the input "12a" reports the numeric
                // error, not the length error.
                when {
                    otpString.isNullOrBlank(
                    ) -> {
                        msg = host.getString(StringResources.act_online_otp_edittext_codigo_error_vacio)
                        error = true
                    }

                    // This check runs only for non-blank text, so otpString is smart-cast to
                    // non-null here.
                    !TextUtils.isDigitsOnly(otpString) -> {
                        msg = host.getString(StringResources.act_online_otp_edittext_codigo_error_numerico)
                        error = true
                    }

                    otpString.length != otpLength -> {
                        msg = host.getString(
                            StringResources.act_online_otp_edittext_codigo_error_longitud,
                            otpLength)
                        error = true
                    }
                }

                if (error) {
                    // On error the digits show the error state, the message is shown, and focus and
                    // the keyboard go back to the code field.
                    host.binding.otpView.showError()

                    host.binding.errorText.text = msg
                    host.binding.errorText.visibility = View.VISIBLE
                    // Devolver el foco al campo del código y mostrar el teclado
                    val otpView = host.binding.otpView
                    otpView.requestFocusOTP()
                    val inputMethodManager = otpView.context.getSystemService(InputMethodManager::class.java)
                    inputMethodManager?.showSoftInput(otpView.findFocus(), InputMethodManager.SHOW_IMPLICIT)
                } else {
                    // A valid code clears any earlier error state and hides the message.
                    host.binding.otpView.resetState()
                    host.binding.errorText.text = ""
                    host.binding.errorText.visibility = View.GONE
                }

                if (!error) {
                    // Focus moves to the accept button before the request starts.
                    host.binding.acceptButton.requestFocus()

                    val vm = host.viewModel
                    // The code is read again here, and the blank check above has already rejected
                    // null.
                    val otp = host.binding.otpView.otp!!

                    // Passes solicitudMutable, the VALIDAR_OTP type and codigoFinalMutable, plus a
                    // lambda that wraps the code in EnviarRespuestaSeguridad.
                    vm.launchLoading(
                        vm.solicitudMutable,
                        ActivacionActivityViewModel.TipoSolicitud.VALIDAR_OTP,
                        vm.codigoFinalMutable,
                    ) { EnviarRespuestaSeguridad(otp) }
                }
            }
            2 -> {
                val intent = arg as Intent
                // If no activity can handle the intent, the failure is logged and lanzarCorrutina
                // still runs.
                try {
                    host.resultLauncher
                        .launch(
                            intent,
                        )
                } catch (e: ActivityNotFoundException,
                ) {
                    Log.e(ActivacionOnlineCodigoOTPFragment.logTag, "-- No se puede iniciar el Activity para permitir la lectura del SMS.", e)
                }
                host.viewModel.lanzarCorrutina()
            }
            3 -> {
                val string = arg as String
                // Kind 3 puts the received string into the code field.
                host.binding.otpView.setOTP(string)
            }
            4 -> {
                val exception = arg as SAMFException
                val msgMigrada = exception.toString()

                Log.e(ActivacionOnlineCodigoOTPFragment.logTag, msgMigrada, exception)
                // Navigates up first, then shows the error under the request-specific dialog key.
                host.findNavController().navigateUp()
                DialogHelper.showSamfError(
                    host.activacionActivity as FragmentActivity,
                    ActivacionOnlineCodigoOTPFragment.logTag + ":error_solicitar_clave_operaciones_especiales",
                    exception,
                )
            }
            5 -> {
                val x = arg as Unit
                // Launches the coroutine, then navigates with codigoFinal explicitly set to null.
                host.viewModel.lanzarCorrutina()
                host.findNavController().navigate(
                    ResourceIds.action_irActivacionPendiente,
                    Bundle().apply { putString("codigoFinal", null) },
                    null)
            }
            else -> {
                val exception = arg as SAMFException
                Log.e(ActivacionOnlineCodigoOTPFragment.logTag, exception.toString(), exception)
                // Clears the entered code before the validation error dialog appears.
                host.binding.otpView.setOTP("")
                DialogHelper.showSamfError(
                    host.activacionActivity as FragmentActivity,
                    ActivacionOnlineCodigoOTPFragment.logTag + ":error_validar_clave_operaciones_especiales",
                    exception,
                )
            }
        }
    }
}
