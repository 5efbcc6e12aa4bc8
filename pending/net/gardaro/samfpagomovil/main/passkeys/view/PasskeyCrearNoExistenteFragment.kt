package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import delegate.ActivityResultOutcome
import extensions.setOnClick
import app.coroutines2.ActionHandler
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyCrearNoExistenteBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.AppUtils
import viewbinding.viewBinding

class PasskeyCrearNoExistenteFragment : Fragment() {

    private val binding by viewBinding<FragmentPasskeyCrearNoExistenteBinding>()

    private val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * requireParentFragment() scopes this ViewModel to the parent fragment, so sibling passkey
     * screens under that parent share one PasskeysViewModel and its state. It throws if this
     * fragment has no parent fragment.
     */
    private val passkeysViewModel: PasskeysViewModel by viewModels(
        { requireParentFragment() },
    )

    private val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_crear_no_existente, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the object behind mainActivity is not an Activity.
        AppUtils.hideKeyboard(mainActivity as Activity)
        setOnClick(binding.continueButton) {
            val action = PasskeyCrearNoExistenteFragmentDirections
                .actionPasskeyCrearNoExistenteFragmentToDetalleOperacionPasskeysFragment()
            findNavController().navigate(action)
        }

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed. They
        // are registered again on the next onViewCreated, so none pile up.
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { passkeysViewModel.onSolicitudChanged(it, null) }
        // A successful signature validation starts activation. Any error goes to the host's alert
        // instead.
        passkeysViewModel.validarFirmaView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
            { passkeysViewModel.activarPasskey() },
            { mainActivity.handleErrorAlerta(it) },
        )))
        // Final link of the chain: the activation result is passed to onPasskeyActivado.
        passkeysViewModel.activarPasskeyView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
            { passkeysViewModel.onPasskeyActivado(it) },
            { mainActivity.handleErrorAlerta(it) },
        )))
    }

    companion object {
        const val tag = "PasskeyCrearNoExistenteFragment"
    }

}
