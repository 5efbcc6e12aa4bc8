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
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs

import app.passkeys.nav.DetallePasskeyFragmentArgs

import com.google.android.gms.internal.measurement.A1_2

import delegados.OnFragmentInteractionListenerMainDelegate

import extensiones.alHacerClic

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Estado
import net.gardaro.samfpagomovil.comun.viewBinding
import net.gardaro.samfpagomovil.databinding.FragmentDetallePasskeyBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

import utilidades.Utilidades

class DetallePasskeyFragment : Fragment() {

    private val mainActivityViewModel : BancaMovilActivityViewModel by activityViewModels()
    /**
     * viewModels() scopes this PasskeysViewModel to this fragment, so its state is separate from
     * the instance in AdministrarPasskeysFragment.
     */
    private val passkeysViewModel : PasskeysViewModel by viewModels()
    private val passkeyArgs : DetallePasskeyFragmentArgs by navArgs()
    private val binding by viewBinding (FragmentDetallePasskeyBinding::bind)
    private val mainActivity by OnFragmentInteractionListenerMainDelegate(OnFragmentInteractionListenerMain::class.java)

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?,
    ) : View = inflater.inflate(R.layout.fragment_detalle_passkey, container, false)

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        Utilidades.ocultarTeclado(mainActivity as Activity)
        val passkeyExtras = passkeyArgs.passkey
        binding.apply {
            ivPlataforma.setImageResource(passkeyExtras.plataforma.iconoRes)
            tvDispositivo.text = passkeyExtras.dispositivo
            tvUltimoUsoDetalle.text = getString(
                R.string.passkeys_detalle_ultimo_uso, passkeyExtras.getFechaUltimoUsoFormateada()
            )
            tvCuentaDetalle.text = mainActivityViewModel.usuarioActual().username
            tvCreacionDetalle.text = passkeyExtras.getFechaCreacionFormateada()
            tvDominioDetalle.text = "www.banco.example"
            // The dialog is shown on childFragmentManager because setFragmentResult in a
            // DialogFragment goes to its parent manager. The listener below is registered on that
            // same manager.
            alHacerClic(fabEliminarPasskeyDetalle) {
                // Mostrar diálogo de confirmación para eliminar el passkey
                EliminarPasskeyDialogFragment().show(childFragmentManager, TAG)
            }
        }
        // Observadores de las solicitudes de PasskeysViewModel
        viewLifecycleOwner.apply {
            passkeysViewModel.estadoCarga.observe(this) { recurso ->
                binding.progressView.visibility = if (recurso.estado == Estado.CARGANDO) View.VISIBLE
                else View.GONE
            }
            passkeysViewModel.reautenticacion.observe(
                this,
                A1_2.n(
                    {
                        NavHostFragment.findNavController(this@DetallePasskeyFragment).navigate(
                            DetallePasskeyFragmentDirections.actionToDialogReautenticacionPasskey()
                        )
                    },
                    { passkeysViewModel.limpiarErrorLogin() },
                )
            )
            // opcionesPasskey, validacionPasskey and registroPasskey form a chain. The first
            // callback of each hands the emitted value to the next view model call.
            passkeysViewModel.opcionesPasskey.observe(
                this,
                A1_2.n(
                    { passkeysViewModel.validarPasskeyFirma(it) },
                    { passkeysViewModel.limpiarErrorPasskeyRegistradoEnOtroDispositivo() },
                )
            )
            passkeysViewModel.validacionPasskey.observe(
                this,
                A1_2.n(
                    { passkeysViewModel.firmarPasskeySignature(it) },
                    { passkeysViewModel.limpiarErrorChallengeNoCoincide() },
                )
            )
            passkeysViewModel.registroPasskey.observe(
                this,
                A1_2.n(
                    {
                        // The nickname comes from the navigation argument, not from the emitted
                        // value.
                        passkeysViewModel.registrarPasskeyAttestation(
                            it, passkeyArgs.passkey.nickname
                        )
                    },
                    { passkeysViewModel.limpiarErrorCuentaYaPoseeUnPasskeyAnadido() },
                )
            )
            // After a deletion the view returns to AdministrarPasskeysFragment.
            passkeysViewModel.eliminacionPasskey.observe(
                this,
                A1_2.n(
                    {
                        NavHostFragment.findNavController(this@DetallePasskeyFragment).navigate(
                            DetallePasskeyFragmentDirections.actionDetallePasskeyFragmentToAdministrarPasskeysFragment()
                        )
                    },
                    { passkeysViewModel.limpiarErrorLogin() },
                )
            )
        }
        // Respuesta del diálogo de confirmación de eliminación
        childFragmentManager.setFragmentResultListener(REQUEST_KEY, viewLifecycleOwner) { _, results ->
            if (results.getBoolean(RESULT_KEY)) {
                // getBoolean returns false when the key is absent, so only an explicit true
                // deletes. The user is read at confirmation time, not when the view was created.
                passkeysViewModel.eliminarPasskey(mainActivityViewModel.usuarioActual(), passkeyArgs.passkey)
            }
        }
    }

    /**
     * Confirmation dialog. In the code it only ever puts true under RESULT_KEY.
     */
    class EliminarPasskeyDialogFragment : DialogFragment() {

        override fun onCreateDialog(savedInstanceState : Bundle?) : Dialog = A1.a_2(requireContext()).apply {
            n(R.string.passkeys_dialog_eliminar_titulo)
            r.f = r.a.getText(R.string.passkeys_dialog_eliminar_texto)
            l(R.string.passkeys_dialog_eliminar_boton_si) { _, _ ->
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to true))
            }
            k(R.string.passkeys_dialog_eliminar_boton_no, null)
        }.b()

    }

    companion object {

        /**
         * The keys are prefixed with TAG so they stay distinct from the keys of
         * AdministrarPasskeysFragment.
         */
        const val TAG = "DetallePasskeyFragment"

        /** Clave de la solicitud con la que responde el diálogo de eliminación */
        const val REQUEST_KEY = "${TAG}:dialog_passkey_beneficiario_request_key"

        /** Clave del resultado del diálogo de eliminación */
        const val RESULT_KEY = "${TAG}:dialog_passkey_beneficiario_result_key"

    }

}
