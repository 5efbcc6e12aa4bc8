/*
 * Shows the second onboarding screen, where the user can start creating a passkey or, when the
 * session allows it, decline activation. Every button and every PasskeysViewModel stream is routed
 * to PasskeyOnboardingActions, selected by an integer index. The resultado helper builds the
 * result observers, pairing a success index with an error index. The decline option is read once
 * from the session data in BancaMovilActivityViewModel when the view is created. The
 * PasskeysViewModel is shared through the parent fragment with the other screens of the flow.
 */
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
import app.extensions.setOnClick
import app.passkeys.nav.PasskeyOnboardingActions
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import app.ui.binding.PasskeyOnboardingSecondBinding as FragmentPasskeyOnboardingSecondBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.AppUtils

class PasskeyOnboardingSecondFragment : Fragment() {

    private val binding get() = FragmentPasskeyOnboardingSecondBinding.bind(requireView())

    /**
     * Kept as the Lazy itself rather than as a delegated property, so it is read through .value;
     * the view model is resolved on that first read.
     */
    val mainViewModel = activityViewModels<BancaMovilActivityViewModel>()

    val passkeysViewModel: PasskeysViewModel by viewModels(
        { requireParentFragment() },
    )

    val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_onboarding_second, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(mainActivity as Activity)
        // The cancel option is only shown when the passkey parameters allow declining activation
        with(mainViewModel.value.sesionDatos().parametrosPasskey.puedeRechazarActivacionPasskey) {
            // Inside with, this is the Boolean flag, so the fragment's binding has to be reached
            // through the labelled this.
            this@PasskeyOnboardingSecondFragment.binding.cancelButton.isVisible = this
            // The listener is attached only when the flag is true; when it is false the button is
            // hidden and has no listener.
            if (this) this@PasskeyOnboardingSecondFragment.binding.cancelButton.setOnClick { PasskeyOnboardingActions(this@PasskeyOnboardingSecondFragment, 0)(null) }
        }
        // No navigation happens on click: creation (CPK1, the credential manager, CPK2) runs, and
        // the screen moves on when the server has kept the new passkey.
        binding.continueButton.setOnClick { PasskeyOnboardingActions(this@PasskeyOnboardingSecondFragment, 3)(null) }

        // Observers follow viewLifecycleOwner, so they are dropped with the view and registered
        // again if it is recreated.
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { PasskeyOnboardingActions(this, 4)(it) }
        passkeysViewModel.rechazoActivacionView.observe(viewLifecycleOwner, resultado(5, 6))
        passkeysViewModel.crearPasskeyView.observe(viewLifecycleOwner, resultado(7, 8))
        passkeysViewModel.activarPasskeyView.observe(viewLifecycleOwner, resultado(9, 10))
    }

    /**
     * T is inferred at each call from the stream being observed, so one helper serves streams of
     * different result types; the first index goes to the success handler and the second to the
     * error handler.
     */
    private fun <T> resultado(exito: Int, error: Int) = EstadoResolucion.observador<T>(
        { PasskeyOnboardingActions(this, exito)(it) }, { PasskeyOnboardingActions(this, error)(it) },
    )

    companion object {
        const val tag = "PasskeyOnboardingSecondFragment"
    }

}
