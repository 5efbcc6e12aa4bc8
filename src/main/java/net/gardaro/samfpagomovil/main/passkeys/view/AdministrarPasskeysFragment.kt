/*
 * Shows the current user's passkeys in a RecyclerView along with the device's manufacturer and
 * model. Once the view exists it wires the adapter, observes PasskeysViewModel's request and list
 * LiveData through PasskeysCallbacks, and then asks for the list. Selecting a passkey navigates to
 * its detail with that passkey as the argument.
 */
package net.gardaro.samfpagomovil.main.passkeys.view

import app.passkeys.PasskeysAdapter

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.passkeys.nav.PasskeysCallbacks
import app.passkeys.nav.VerDetallePasskeyAction

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import app.ui.binding.ManagePasskeysBinding as FragmentAdministrarPasskeysBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

class AdministrarPasskeysFragment : Fragment() {

    /**
     * Shared with the hosting activity, which supplies the current user; passkeysViewModel is
     * scoped to this fragment alone.
     */
    private val mainActivityViewModel : BancaMovilActivityViewModel by activityViewModels()
    val passkeysViewModel : PasskeysViewModel by viewModels()
    /**
     * Binds the existing view on every access, so it only works between onViewCreated and
     * onDestroyView; requireView throws outside that span.
     */
    val binding get() = FragmentAdministrarPasskeysBinding.bind(requireView())
    /**
     * Casts the host activity on each access; an activity not implementing
     * OnFragmentInteractionListenerMain makes this throw ClassCastException.
     */
    val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?,
    ) : View = inflater.inflate(R.layout.fragment_administrar_passkeys, container, false)
    
    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        binding.currentDevice.text = getString(
            R.string.passkeys_administrar_dispositivo, Build.MANUFACTURER, Build.MODEL
        )
        val rvPasskeys = binding.passkeysInclude.view as RecyclerView
        rvPasskeys.layoutManager = LinearLayoutManager(requireContext())
        val adapter = PasskeysAdapter(this::callbackPasskeySeleccionado)
        // Stable ids must be set before the adapter is attached, since RecyclerView.Adapter throws
        // once it has observers.
        adapter.setHasStableIds(true)
        rvPasskeys.adapter = adapter
        rvPasskeys.setHasFixedSize(true)
        passkeysViewModel.solicitud.observe(viewLifecycleOwner) { PasskeysCallbacks(this, 0)(it) }
        // As with resultado in the detail screen, the first lambda takes a loaded list and calls
        // selectors 1 then 2, while the second takes an error for selector 3.
        passkeysViewModel.listaPasskeysView.observe(
            viewLifecycleOwner,
            EstadoResolucion.observador<List<Passkey>>(
                { PasskeysCallbacks(this, 1)(it); PasskeysCallbacks(this, 2)(it) },
                { PasskeysCallbacks(this, 3)(it) },
            )
        )
        // The list is asked for each time the screen shows, so a passkey deleted in its detail is gone.
        passkeysViewModel.listarPasskeys(mainActivityViewModel.usuarioActual())
    }

    private fun callbackPasskeySeleccionado(passkey : Passkey) {
        findNavController().navigate(VerDetallePasskeyAction(passkey))
    }

    companion object {

        /**
         * TAG prefixes the result keys, giving e.g.
         * AdministrarPasskeysFragment:passkey_eliminada_request_key.
         */
        const val TAG = "AdministrarPasskeysFragment"

        /** Clave de la solicitud con la que se notifica la eliminación de un passkey */
        const val REQUEST_KEY = "${TAG}:passkey_eliminada_request_key"

        /** Clave del resultado de la eliminación de un passkey */
        const val RESULT_KEY = "${TAG}:passkey_eliminada_result_key"

    }

}
