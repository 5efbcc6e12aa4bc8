package activacion.handlers

import app.resources2.DimenIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.util.CoreHelpers
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import fragmenthost.DialogHost
import navhost.FragmentNavigation
import extensiones.launchLoadingByType
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineCodigoOTPFragment
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.EnviarRespuestaSeguridad
import net.gardaro.samfpagomovil.error.model.SAMFException

class OtpFragmentActions(
    val host: ActivacionOnlineCodigoOTPFragment,
    val kind: Int,
) : Function1<Any?, Unit> {

    /**
     * Kind decides both the action and the type of arg; a mismatched arg fails its cast.
     */
    override operator fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Any non-null offset scrolls to the bottom; its value is never read.
                val verticalOffset = arg as Int?
                if (verticalOffset != null) {
                    host.getBinding3().scroll
                        .scrollTo(0, host.getBinding3().scroll.bottom)
                }
            }
            1 -> {
                val v = arg as View
                val otpString: String? = host.getBinding3().otpTextView.getOtp()
                val otpLength: Int = host.resources.getInteger(DimenIds.clave_op_esp_len)
                var error = false
                var msg =
                    ""

                // Only the first failing check sets the message: blank, then non-digits, then
                // length. With a length of 6, "12a" reports non-numeric, not length.
                when {
                    otpString.isNullOrBlank(
                    ) -> {
                        msg = host.getString(StringResources.act_online_otp_edittext_codigo_error_vacio)
                        error = true
                    }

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
                    // On error every digit view gets state -1, the message is shown, and focus and
                    // the keyboard go back to the code field.
                    host.getBinding3().otpTextView.p
                        ?.forEach { digitView ->

                            digitView.setViewState(-1)
                        }

                    host.getBinding3().textoError.text = msg
                    host.getBinding3().textoError.visibility = View.VISIBLE
                    // Devolver el foco al campo del código y mostrar el teclado
                    val otpView = host.getBinding3().otpTextView
                    otpView.q?.requestFocus()
                    val inputMethodManager = otpView.context.getSystemService(InputMethodManager::class.java)
                    inputMethodManager?.showSoftInput(otpView.q, InputMethodManager.SHOW_IMPLICIT)
                } else {
                    host.getBinding3().otpTextView.b()
                    host.getBinding3().textoError.text = ""
                    host.getBinding3().textoError.visibility = View.GONE
                }

                // The request is sent only after validation passed; the code is read again, and
                // the earlier check rejected a null code.
                if (!error) {
                    host.getBinding3().botonValidar.requestFocus()

                    val vm = host.getViewModel()
                    val otp = host.getBinding3().otpTextView.getOtp()!!

                    vm.launchLoadingByType(
                        vm.estadoCarga,
                        ActivacionActivityViewModel.TipoSolicitud.VALIDAR_OTP,
                        vm.resultadoOtp,
                        accionVersionMigrada = EnviarRespuestaSeguridad(vm, otp, null),
                    )
                }
            }
            2 -> {
                val intent = arg as Intent
                // A missing activity for the SMS intent is only logged; the coroutine is started
                // either way.
                try {
                    host.resultLauncher
                        .launch(
                            intent,
                        )
                } catch (e: ActivityNotFoundException,
                ) {
                    Log.e(ActivacionOnlineCodigoOTPFragment.logTag, "-- No se puede iniciar el Activity para permitir la lectura del SMS.", e)
                }
                host.getViewModel().lanzarCorrutina()
            }
            3 -> {
                val string = arg as String
                host.getBinding3().otpTextView.setOTP(string)
            }
            4 -> {
                // Navigates up before reporting the error, so the report is shown from the
                // previous screen's host activity.
                val exception = arg as SAMFException
                val msgMigrada = exception.toString()

                Log.e(ActivacionOnlineCodigoOTPFragment.logTag, msgMigrada, exception)
                FragmentNavigation.navController(host).navigateUp()
                CoreHelpers.logException(
                    log = ActivacionOnlineCodigoOTPFragment.logTag,
                    errorKey = ":error_solicitar_clave_operaciones_especiales",
                    host = host.activacionActivity as DialogHost,
                    exception = exception,
                )
            }
            5 -> {
                // Arg must be Unit; the destination gets "codigoFinal" explicitly set to null.
                val x = arg as Unit
                host.getViewModel().lanzarCorrutina()
                FragmentNavigation.navController(host).navigate(
                    ResourceIds.action_irActivacionPendiente,
                    Bundle().apply { putString("codigoFinal", null) },
                    null)
            }
            else -> {
                val exception = arg as SAMFException
                Log.e(ActivacionOnlineCodigoOTPFragment.logTag, exception.toString(), exception)
                // The entered code is cleared before the validation error is reported.
                host.getBinding3().otpTextView.setOTP("")
                CoreHelpers.logException(
                    log = ActivacionOnlineCodigoOTPFragment.logTag,
                    errorKey = ":error_validar_clave_operaciones_especiales",
                    host = host.activacionActivity as DialogHost,
                    exception = exception,
                )
            }
        }
    }
}
