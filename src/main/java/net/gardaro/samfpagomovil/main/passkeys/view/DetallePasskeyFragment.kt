/*
 * Shows one passkey, passed in as a navigation argument, and drives its deletion. The delete
 * button opens a confirmation dialog, and a confirmed answer comes back as a fragment result that
 * starts the chain. Each step of that chain is a LiveData answer from PasskeysViewModel, routed by
 * resultado to a numbered DetallePasskeyCallback. solicitarPayloadEliminar builds the operation
 * payload through SamfOperationsGateway and hands the result or the error to that same callback.
 * All observers are tied to the view lifecycle, so they go away with the view.
 */
package net.gardaro.samfpagomovil.main.passkeys.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs

import app.data.SamfOperationsGateway
import app.extensions.setOnClick
import app.passkeys.nav.DetallePasskeyCallback
import app.passkeys.nav.DetallePasskeyFragmentArgs

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.launch

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import app.ui.binding.PasskeyDetailBinding as FragmentDetallePasskeyBinding
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

import app.dialog.AppUtils

class DetallePasskeyFragment : Fragment() {

    /**
     * Activity-scoped, giving the current user both for display and for the deletion payload.
     */
    val mainActivityViewModel : BancaMovilActivityViewModel by activityViewModels()
    val passkeysViewModel : PasskeysViewModel by viewModels()
    val passkeyArgs : DetallePasskeyFragmentArgs by navArgs()
    private val binding get() = FragmentDetallePasskeyBinding.bind(requireView())
    val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?,
    ) : View = inflater.inflate(R.layout.fragment_detalle_passkey, container, false)

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        // The cast to Activity works only because the host activity also implements
        // OnFragmentInteractionListenerMain, as mainActivity requires.
        AppUtils.hideKeyboard(mainActivity as Activity)
        val passkeyExtras = passkeyArgs.passkey
        binding.apply {
            platformIcon.setImageResource(passkeyExtras.plataforma.iconoRes)
            device.text = passkeyExtras.dispositivo
            lastUse.text = getString(
                R.string.passkeys_detalle_ultimo_uso, passkeyExtras.getFechaUltimoUsoFormateada()
            )
            user.text = mainActivityViewModel.usuarioActual().username
            creationDate.text = passkeyExtras.getFechaCreacionFormateada()
            relyingParty.text = "www.banco.example"
            // The dialog is shown on childFragmentManager, which is where its result listener
            // below is registered.
            deleteButton.setOnClick {
                // Mostrar diálogo de confirmación para eliminar el passkey
                EliminarPasskeyDialogFragment().show(childFragmentManager, TAG)
            }
        }
        // Observadores de las solicitudes de PasskeysViewModel: each answer hands on to the next
        // step of the deletion (operation check, signature, its validation, the deletion).
        viewLifecycleOwner.apply {
            // Inside apply, this is the view lifecycle owner, so the fragment is named as
            // this@DetallePasskeyFragment for the callback.
            passkeysViewModel.solicitud.observe(this) { DetallePasskeyCallback(this@DetallePasskeyFragment, 9)(it) }
            // Each pair gives the selector for a value, then for an error; e.g. a validarFirmaView
            // value goes to 15 and its error to 1.
            passkeysViewModel.validarOperacionView.observe(this, resultado(13, 14))
            passkeysViewModel.validarFirmaView.observe(this, resultado(15, 1))
            passkeysViewModel.validarOperacionResultadoView.observe(this, resultado(2, 3))
            passkeysViewModel.eliminarPasskeyView.observe(this, resultado(4, 10))
        }
        // Respuesta del diálogo de confirmación de eliminación
        childFragmentManager.setFragmentResultListener(REQUEST_KEY, viewLifecycleOwner) { _, results ->
            if (results.getBoolean(RESULT_KEY)) {
                // getBoolean returns false when the key is absent, so only an explicit true
                // deletes.
                DetallePasskeyCallback(this, 0)(binding.deleteButton)
            }
        }
    }

    /** Hands a request's value to the callback [exito], or its error to [error]. */
    private fun <T> resultado(exito: Int, error: Int) = EstadoResolucion.observador<T>(
        { DetallePasskeyCallback(this, exito)(it) }, { DetallePasskeyCallback(this, error)(it) },
    )

    /** The deletion (EPKC) as the operation to authorise; its payload goes to the passkey check. */
    fun solicitarPayloadEliminar() {
        // Tied to the fragment's lifecycle, so the request is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            runCatching {
                // Any exception from the gateway call or requireContext is caught by runCatching
                // and routed to selector 12.
                SamfOperationsGateway(requireContext()).editPasskey(mainActivityViewModel.usuarioActual(), passkeyArgs.passkey, null).payloadSAMF
            }.onSuccess { DetallePasskeyCallback(this@DetallePasskeyFragment, 11)(it) }
                .onFailure { DetallePasskeyCallback(this@DetallePasskeyFragment, 12)(it as? SAMFException ?: SAMFException.fromException(requireContext(), it as Exception)) }
        }
    }

    /**
     * Holds no state; a positive answer is its only output, and it is sent as a fragment result.
     */
    class EliminarPasskeyDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState : Bundle?) : Dialog = MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.passkeys_dialog_eliminar_titulo)
            setMessage(R.string.passkeys_dialog_eliminar_texto)
            // setFragmentResult goes to the dialog's parent manager, the detail fragment's
            // childFragmentManager, so it reaches the listener registered there.
            setPositiveButton(R.string.passkeys_dialog_eliminar_boton_si) { _, _ ->
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to true))
            }
            // A null listener lets the dialog simply dismiss without sending a result, so nothing
            // is deleted.
            setNegativeButton(R.string.passkeys_dialog_eliminar_boton_no, null)
        }.create()

    }

    companion object {

        /**
         * The keys are built from TAG, e.g. REQUEST_KEY is
         * DetallePasskeyFragment:dialog_passkey_beneficiario_request_key.
         */
        const val TAG = "DetallePasskeyFragment"

        /** Clave de la solicitud con la que responde el diálogo de eliminación */
        const val REQUEST_KEY = "${TAG}:dialog_passkey_beneficiario_request_key"

        /** Clave del resultado del diálogo de eliminación */
        const val RESULT_KEY = "${TAG}:dialog_passkey_beneficiario_result_key"

    }

}
