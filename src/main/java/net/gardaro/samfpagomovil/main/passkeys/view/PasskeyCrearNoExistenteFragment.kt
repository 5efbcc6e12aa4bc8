/*
 * Shows the screen offered when no passkey exists yet and drives passkey creation from it. The
 * continue button hands off to PasskeyCrearCallback, and that same callback type, chosen by an
 * integer index, receives each value from the PasskeysViewModel streams: the pending solicitud,
 * the creation result and the activation result. That view model is held by the parent fragment,
 * so the screens under that parent share its state. BancaMovilActivityViewModel is shared with the
 * whole activity.
 */
package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.extensions.setOnClick
import app.passkeys.nav.PasskeyCrearCallback
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import app.ui.binding.PasskeyCrearNoExistenteBinding as FragmentPasskeyCrearNoExistenteBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.AppUtils

class PasskeyCrearNoExistenteFragment : Fragment() {

    /**
     * Calls bind on the current view on each read, so it works only between onCreateView and
     * onDestroyView; requireView throws outside that window.
     */
    private val binding get() = FragmentPasskeyCrearNoExistenteBinding.bind(requireView())

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment rather than to this one; requireParentFragment throws if this
     * fragment is not nested in another.
     */
    val passkeysViewModel: PasskeysViewModel by viewModels(
        { requireParentFragment() },
    )

    val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_crear_no_existente, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(mainActivity as Activity)
        binding.continueButton.setOnClick { PasskeyCrearCallback(this@PasskeyCrearNoExistenteFragment, 0)(this) }

        // Observers follow viewLifecycleOwner, so they stop with the view and are added again when
        // the view is recreated.
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { PasskeyCrearCallback(this, 1)(it) }
        // A new passkey is kept by the server (activation); then the created-key screen opens.
        passkeysViewModel.crearPasskeyView.observe(viewLifecycleOwner, EstadoResolucion.observador<RespuestaCrearPasskey>(
            { PasskeyCrearCallback(this, 2)(it) }, { PasskeyCrearCallback(this, 3)(it) },
        ))
        passkeysViewModel.activarPasskeyView.observe(viewLifecycleOwner, EstadoResolucion.observador<Unit>(
            { PasskeyCrearCallback(this, 4)(it) }, { PasskeyCrearCallback(this, 5)(it) },
        ))
    }

    companion object {
        const val TAG = "PasskeyCrearNoExistenteFragment"
    }

}
