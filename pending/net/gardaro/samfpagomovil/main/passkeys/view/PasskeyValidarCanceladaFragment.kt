package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import delegate.ActivityResultOutcome
import extensions.setOnClick
import app.coroutines2.ActionHandler
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyValidarCanceladaBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.dialog.AppUtils
import viewbinding.viewBinding

class PasskeyValidarCanceladaFragment : Fragment() {

    private val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val passkeysViewModel: PasskeysViewModel by viewModels(
        { requireParentFragment() },
    )
    /**
     * The navigation argument permitirValidacionAlternativa decides the texts, the secondary
     * button and which activation observers are registered.
     */
    private val cancelState: PasskeyValidarCanceladaFragmentArgs by navArgs()

    private val binding by viewBinding<FragmentPasskeyValidarCanceladaBinding>()

    private val hostActivity: BaseFragmentInteractionListener by ActivityResultOutcome(BaseFragmentInteractionListener::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_passkey_validar_cancelada, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(hostActivity as Activity)

        // Inside this block, permitirValidacionAlternativa refers to the navigation argument.
        with(cancelState) {
            if (permitirValidacionAlternativa) {
                binding.primaryText.text = getString(R.string.passkeys_validar_cancelada_texto1_alternativo)
                binding.secondaryText.text = getString(R.string.passkeys_validar_cancelada_texto2_alternativo)
            } else {
                binding.primaryText.text = getString(R.string.passkeys_validar_cancelada_texto1)
                binding.secondaryText.text = getString(R.string.passkeys_validar_cancelada_texto2)
            }

            with(binding.secondaryButton) {
                if (permitirValidacionAlternativa) {
                    // The icon is cleared only in the alternative branch. Otherwise the layout's
                    // own icon is kept.
                    icon = null
                    text = getString(R.string.passkeys_validar_cancelada_boton_secundario_alternativo)
                    setOnClick(this) { findNavController().navigate(PasskeyValidarCanceladaFragmentDirections.actionValidarPasskeyCanceladaFragmentToValidarOperacionPasskeyFragmentAlternativo()) }
                } else {
                    // Without the alternative path, the secondary button only goes back.
                    setOnClick(this) { hostActivity.onBackPressed() }
                }
            }

            setOnClick(binding.validateButton) { findNavController().navigate(PasskeyValidarCanceladaFragmentDirections.actionValidarPasskeyCanceladaFragmentToDetalleOperacionPasskeysFragment()) }

            passkeysViewModel.solicitud.observe(viewLifecycleOwner, Observer { passkeysViewModel.onSolicitudChanged(it, null) })
            // The standard activation chain is observed only when no alternative validation is
            // allowed.
            if (!permitirValidacionAlternativa) {
                passkeysViewModel.validarFirmaView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
                    { passkeysViewModel.activarPasskey() },
                    { hostActivity.handleErrorAlerta(it) },
                )))
                passkeysViewModel.activarPasskeyView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
                    { passkeysViewModel.onPasskeyActivado(it) },
                    { hostActivity.handleErrorAlerta(it) },
                )))
            }

            // Registered in both modes; a successful alternative signature starts
            // activarPasskeyAlternativo.
            passkeysViewModel.validarFirmaAlternativoView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
                { passkeysViewModel.activarPasskeyAlternativo() },
                { hostActivity.handleErrorAlerta(it) },
            )))

            // Unlike the other handlers, a failure here navigates back instead of showing an
            // alert. Success marks the operation invalid.
            passkeysViewModel.validarFirmaOperacionView.observe(viewLifecycleOwner, LiveDataObserver(ActionHandler(
                { passkeysViewModel.onOperacionInvalida() },
                { hostActivity.onBackPressed() },
            )))

        }
    }
    companion object {
        const val tag = "PasskeyValidarCanceladaFragment"
    }
}
