package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import delegate.ActivityResultOutcome
import extensions.setOnClick
import app.coroutines2.ActionHandler
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyOnboardingSecondBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.AppUtils
import viewbinding.viewBinding

class PasskeyOnboardingSecondFragment : Fragment() {

    private val binding by viewBinding<FragmentPasskeyOnboardingSecondBinding>()

    private val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Shared with the other passkey screens through the parent fragment. requireParentFragment()
     * throws if there is none.
     */
    private val passkeysViewModel: PasskeysViewModel by viewModels(
        { requireParentFragment() },
    )

    private val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_onboarding_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(mainActivity as Activity)
        // The cancel option is only shown when the passkey parameters allow declining activation
        with(mainViewModel.sesionDatos().parametrosPasskey.puedeRechazarActivacionPasskey) {
            // The click handler is attached only when the button is visible. A hidden cancel
            // button therefore never has a listener.
            this@PasskeyOnboardingSecondFragment.binding.cancelButton.isVisible = this
            if (this) setOnClick(this@PasskeyOnboardingSecondFragment.binding.cancelButton) { mainActivity.onBackPressed() }
        }
        setOnClick(binding.continueButton) {
            // No navigation happens on click. The screen moves on only when validarOperacionView
            // reports success.
            passkeysViewModel.crearPasskey()
        }

        passkeysViewModel.solicitud.observe(viewLifecycleOwner, Observer { passkeysViewModel.onSolicitudChanged(it, null) })
        // Success opens the operation-validation screen. Failure shows the host alert and leaves
        // the user here to retry.
        passkeysViewModel.validarOperacionView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
            {
                val action =
                    PasskeyOnboardingSecondFragmentDirections.actionPasskeyOnboardingSecondFragmentToValidarOperacionPasskeyFragment()
                findNavController().navigate(action)
            },
            { mainActivity.handleErrorAlerta(it) },
        )))

        // Same activation chain as the other passkey screens: validated signature, then
        // activarPasskey, then onPasskeyActivado.
        passkeysViewModel.validarFirmaView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
            { passkeysViewModel.activarPasskey() },
            { mainActivity.handleErrorAlerta(it) },
        )))
        passkeysViewModel.activarPasskeyView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
            { passkeysViewModel.onPasskeyActivado(it) },
            { mainActivity.handleErrorAlerta(it) },
        )))
    }

    companion object {
        const val tag = "PasskeyOnboardingSecondFragment"
    }

}
