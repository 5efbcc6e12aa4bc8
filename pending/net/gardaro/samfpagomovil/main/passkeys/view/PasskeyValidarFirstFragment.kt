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
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.hideKeyboard
import net.gardaro.samfpagomovil.comun.manejarError
import net.gardaro.samfpagomovil.comun.manejarResultado
import net.gardaro.samfpagomovil.comun.parentActivity
import net.gardaro.samfpagomovil.comun.setOnSingleClickListener
import net.gardaro.samfpagomovil.comun.viewBinding
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.FragmentPasskeyValidarFirstBinding
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

class PasskeyValidarFirstFragment : Fragment() {

    private val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()
    /**
     * Scoped to the parent fragment, or to the activity when there is none, so screens under the
     * same owner share its request state and results.
     */
    private val passkeysViewModel: PasskeysViewModel by viewModels(
        ownerProducer = { parentFragment ?: requireActivity() }
    )

    /**
     * Holds the navigation arguments for this screen; its firmar argument is what gets validated.
     */
    private val passkeysWindowInsets: PasskeyValidarFirstFragmentArgs by navArgs()

    private val binding: FragmentPasskeyValidarFirstBinding by viewBinding()
    private val hostActivity: BaseFragmentInteractionListener by parentActivity()

    companion object {
        private const val TAG = "PasskeyValidarFirstFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_passkey_validar_first, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (hostActivity as Activity).hideKeyboard()

        // The single-click guard keeps repeated taps from launching overlapping validations.
        binding.passkeyValidarButton.setOnSingleClickListener {
            passkeysViewModel.validarFirma(requireContext(), passkeysWindowInsets.firmar)
        }

        // Loading state is shared by every passkey request type, so the host indicator also reacts
        // to requests started elsewhere on the same ViewModel.
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { cargando ->
            hostActivity.mostrarCargando(cargando)
        }

        // On success the chosen action goes to the activity-scoped ViewModel, which decides the
        // next step. Errors share one handler with operation validation.
        passkeysViewModel.validarFirmaView.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                manejarResultado(
                    onExito = { accion -> bancaMovilViewModel.onAccionValidarPasskey(accion) },
                    onError = { e -> mostrarErrorValidarPasskey(e) }
                )
            )
        )

        // Forwards the nullable UUID from operation validation to the activity-scoped ViewModel.
        passkeysViewModel.validarOperacionResultadoView.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                manejarResultado(
                    onExito = { resultado -> bancaMovilViewModel.onFirmaOperacionValidada(resultado) },
                    onError = { e -> mostrarErrorValidarPasskey(e) }
                )
            )
        )
    }

    private fun mostrarErrorValidarPasskey(e: SAMFException) {
        // Same casting rule as above: the host must be a FragmentActivity.
        manejarError(TAG, ":error_solicitar_validar_passkey", hostActivity as FragmentActivity, e)
    }
}
