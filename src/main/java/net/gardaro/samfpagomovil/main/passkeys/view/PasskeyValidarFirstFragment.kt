package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.setOnClick
import app.passkeys.nav.PasskeyValidarFirstFragmentArgs
import app.passkeys.nav.PasskeyValidarHandler
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import app.ui.binding.PasskeyValidateFirstBinding as FragmentPasskeyValidarFirstBinding
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

class PasskeyValidarFirstFragment : Fragment() {

    val bancaMovilViewModel = activityViewModels<BancaMovilActivityViewModel>()
    /**
     * Scoped to the parent fragment, or to the activity when there is none, so screens under the
     * same owner share its request state and results.
     */
    val passkeysViewModel: PasskeysViewModel by viewModels(
        ownerProducer = { parentFragment ?: requireActivity() }
    )

    /**
     * Holds the navigation arguments for this screen; its firmar argument is what gets validated.
     */
    val navArgs = navArgs<PasskeyValidarFirstFragmentArgs>()

    private val binding get() = FragmentPasskeyValidarFirstBinding.bind(requireView())
    /** The main screen, or the login screen signing an operation before login (its frequent payments). */
    val hostActivity get() = requireActivity() as timeout.BaseFragmentInteractionListener

    companion object {
        const val TAG = "PasskeyValidarFirstFragment"

        /** The error dialog of a signature that could not be made or validated. */
        fun showValidarPasskeyError(fragment: PasskeyValidarFirstFragment, e: SAMFException) {
            DialogHelper.showSamfError(fragment.hostActivity as FragmentActivity, "$TAG:error_solicitar_validar_passkey", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_passkey_validar_first, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(hostActivity as Activity)

        // The single-click guard keeps repeated taps from launching overlapping validations.
        binding.button.setOnClick { PasskeyValidarHandler(this@PasskeyValidarFirstFragment, 0)(this) }

        // Loading state is shared by every passkey request type, so the host indicator also reacts
        // to requests started elsewhere on the same ViewModel.
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { PasskeyValidarHandler(this, 1)(it) }

        // A signature made goes to the server (VOPK); a failed one to the error handling, which
        // may open the cancelled-signature screen.
        passkeysViewModel.validarFirmaView.observe(viewLifecycleOwner, EstadoResolucion.observador<FirmaOperacionPasskey>(
            { PasskeyValidarHandler(this, 2)(it) }, { PasskeyValidarHandler(this, 3)(it) },
        ))

        // The signature the server accepted: its UUID goes back to the operation's screen.
        passkeysViewModel.validarOperacionResultadoView.observe(viewLifecycleOwner, EstadoResolucion.observador<FirmaOperacionPasskey>(
            { PasskeyValidarHandler(this, 4)(it) }, { PasskeyValidarHandler(this, 5)(it) },
        ))
    }
}
