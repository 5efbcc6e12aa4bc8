/*
 * Shows the screen for a cancelled passkey validation and lets the user retry, take an alternative
 * path or create a new passkey. The navigation argument permitirValidacionAlternativa, read once
 * in onViewCreated, chooses the two texts and what the secondary button does. Buttons and
 * PasskeysViewModel streams all go to PasskeyValidarCanceladaActions, picked by an integer index,
 * and resultado pairs a success index with an error index for each result stream. The host is
 * reached through timeout.BaseFragmentInteractionListener rather than the main-screen interface,
 * so this screen can run under either host.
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
import androidx.navigation.fragment.navArgs
import app.extensions.setOnClick
import app.passkeys.nav.PasskeyValidarCanceladaActions
import app.passkeys.nav.PasskeyValidarCanceladaFragmentArgs
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.main.passkeys.model.FirmaOperacionPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import app.ui.binding.PasskeyValidateCancelledBinding as FragmentPasskeyValidarCanceladaBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.AppUtils

class PasskeyValidarCanceladaFragment : Fragment() {

    val mainViewModel = activityViewModels<BancaMovilActivityViewModel>()
    /**
     * Scoped to the parent fragment, so the signature and creation results observed here come from
     * the same instance the other passkey screens use.
     */
    val passkeysViewModel: PasskeysViewModel by viewModels(
        { requireParentFragment() },
    )
    /**
     * The navigation argument permitirValidacionAlternativa decides the texts and the secondary
     * button.
     */
    val args = navArgs<PasskeyValidarCanceladaFragmentArgs>()

    private val binding get() = FragmentPasskeyValidarCanceladaBinding.bind(requireView())

    /** The main screen, or the login screen signing an operation before login (its frequent payments). */
    val hostActivity get() = requireActivity() as timeout.BaseFragmentInteractionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_validar_cancelada, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(hostActivity as Activity)

        // Inside this block permitirValidacionAlternativa is read from the parsed arguments.
        with(args.value) {
            if (permitirValidacionAlternativa) {
                binding.primaryText.text = getString(R.string.passkeys_validar_cancelada_texto1_alternativo)
                binding.secondaryText.text = getString(R.string.passkeys_validar_cancelada_texto2_alternativo)
            } else {
                binding.primaryText.text = getString(R.string.passkeys_validar_cancelada_texto1)
                binding.secondaryText.text = getString(R.string.passkeys_validar_cancelada_texto2)
            }

            with(binding.secondaryButton) {
                if (permitirValidacionAlternativa) {
                    // Only the alternative case removes the icon and replaces the text; otherwise
                    // the button keeps the icon and text given in the layout.
                    icon = null
                    text = getString(R.string.passkeys_validar_cancelada_boton_secundario_alternativo)
                    setOnClick { PasskeyValidarCanceladaActions(this@PasskeyValidarCanceladaFragment, 0)(null) }
                } else {
                    // Without the alternative path, the secondary button creates a new passkey.
                    setOnClick { PasskeyValidarCanceladaActions(this@PasskeyValidarCanceladaFragment, 7)(null) }
                }
            }

            // The validate button is wired the same way whether or not the alternative path is
            // allowed.
            binding.validateButton.setOnClick { PasskeyValidarCanceladaActions(this@PasskeyValidarCanceladaFragment, 8)(null) }
        }

        // Observers follow viewLifecycleOwner, so they are dropped with the view and added again
        // if it is recreated.
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { PasskeyValidarCanceladaActions(this, 9)(it) }
        // Retry: the new signature goes to the server, whose UUID goes back to the operation.
        passkeysViewModel.validarFirmaView.observe(viewLifecycleOwner, resultado<FirmaOperacionPasskey>(14, 15))
        passkeysViewModel.validarOperacionResultadoView.observe(viewLifecycleOwner, resultado<FirmaOperacionPasskey>(1, 2))
        // A new passkey: created, kept by the server (activation), then the created-key screen.
        passkeysViewModel.crearPasskeyView.observe(viewLifecycleOwner, resultado<RespuestaCrearPasskey>(10, 11))
        passkeysViewModel.activarPasskeyView.observe(viewLifecycleOwner, resultado<Unit>(12, 13))
    }

    /**
     * T is inferred from each observed stream, so one helper serves the signature, creation and
     * Unit activation results; the first index goes to the success handler and the second to the
     * error handler.
     */
    private fun <T> resultado(exito: Int, error: Int) = EstadoResolucion.observador<T>(
        { PasskeyValidarCanceladaActions(this, exito)(it) }, { PasskeyValidarCanceladaActions(this, error)(it) },
    )

    companion object {
        const val tag = "PasskeyValidarCanceladaFragment"
    }
}
