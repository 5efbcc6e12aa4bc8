/*
 * Drives the OTP step of online activation. On first show it asks the shared view model for a
 * timestamp request. It fills the code from an SMS the user lets the app read, and submits the
 * code when the accept button is pressed or the last digit is typed. Every observed LiveData is
 * routed to an OtpFragmentActions built from this fragment and an index. The view model belongs to
 * the activity, so its values and loading state outlive this fragment's view.
 */
package net.gardaro.samfpagomovil.activacion.view

import activacion.handlers.MultiPermissionContract
import activacion.handlers.OtpFragmentActions
import activation.ui.ViewModelHolder
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.setOnClick
import app.resources2.DimenIds
import app.resources2.LayoutIds
import app.resources2.StringResources
import app.ui.binding.OnlineOtpBinding
import `in`.aabhasjindal.otptextview.OTPListener
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.ObtenerTimestampCoe
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

class ActivacionOnlineCodigoOTPFragment : Fragment() {
    /**
     * This is scoped to the host activity, so the other activation fragments share this instance
     * and its values.
     */
    val viewModel: ActivacionActivityViewModel by activityViewModels()

    // The binding lives with the fragment's view.
    val binding: OnlineOtpBinding
        get() = OnlineOtpBinding.bind(requireView())
    val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder

    companion object {
        const val logTag = "ActivacionOnlineCodigoOTPFragment"
    }

    // The SMS the user let the app read: the code is the run of clave_op_esp_len digits enclosed
    // by non-digits.
    val resultLauncher: ActivityResultLauncher<Any?> = registerForActivityResult(MultiPermissionContract(0)) { result ->
        val sms = result as String
        if (!sms.isBlank()) {
            val length = resources.getInteger(DimenIds.clave_op_esp_len)
            // With a length of 6, the text "Code 123456." matches " 123456." and substring(1, 7)
            // keeps "123456". A code at the very start or end of the message lacks a non-digit on
            // that side and is not found, and a run of 7 digits does not match.
            val codigo = Regex("\\D\\d{" + length + "}\\D").find(sms)?.value?.substring(1, length + 1)
            if (codigo != null && !codigo.isBlank()) {
                // The code is posted as a one-shot event, so whoever consumes it acts on it only
                // once.
                viewModel.validacionOtpMutable.value = OneShotEvent(codigo)
            } else {
                Log.w(logTag, "-- Error parseando SMS: " + sms)
                DialogHelper.showError(
                    activacionActivity as FragmentActivity,
                    logTag + ":error_parseando_otp_sms",
                    getString(StringResources.act_online_otp_error_parseo_sms)
                )
            }
        } else {
            // A blank message only logs. No dialog is shown and the code is left unchanged.
            Log.w(logTag, "-- Permiso de leer SMS negado o data=null.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_codigo_otp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout takes the focus before a request, which closes the keyboard.
        binding.layout.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) AppUtils.hideKeyboardFor(v) }

        // Taking focus here fires the listener above, so the keyboard is closed as the screen
        // opens.
        binding.layout.requestFocus()

        // Typing the last digit presses the accept button.
        binding.otpView.setOtpListener(object : OTPListener {
            override fun onInteractionListener() {}
            override fun onOTPComplete(otp: String) {
                // Clicking the button from code runs the same OtpFragmentActions as a tap.
                binding.acceptButton.performClick()
            }
        })

        binding.acceptButton.setOnClick(OtpFragmentActions(this, 1))

        // A null LiveData value or a null from consume() skips the action.
        viewModel.consultaOtp.observe(viewLifecycleOwner) { it?.consume()?.let(OtpFragmentActions(this, 2)) }

        viewModel.validacionOtp.observe(viewLifecycleOwner) { it?.consume()?.let(OtpFragmentActions(this, 3)) }

        viewModel.activacion.observeResult(viewLifecycleOwner, {}, OtpFragmentActions(this, 4))

        viewModel.codigoFinal.observeResult(viewLifecycleOwner, OtpFragmentActions(this, 5), OtpFragmentActions(this, 6))

        viewModel.cargando.observe(viewLifecycleOwner, OtpFragmentActions(this, 0)::invoke)

        // Solo se consulta el OTP si no hay resultado previo ni una consulta en curso
        val model = viewModel
        val solicitud = ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_OTP
        // launchLoading gets solicitudMutable for the loading state and activacionMutable for the
        // result, the same two values tested here. Once either is set, a recreated view skips the
        // request.
        if (model.activacion.value == null && model.solicitudMutable.value != Cargando(true, solicitud)) {
            model.launchLoading(model.solicitudMutable, solicitud, model.activacionMutable) { ObtenerTimestampCoe() }
        }
    }
}
