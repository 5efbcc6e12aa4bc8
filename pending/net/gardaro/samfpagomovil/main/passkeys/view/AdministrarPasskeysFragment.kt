package net.gardaro.samfpagomovil.main.passkeys.view

import app.passkeys.PasskeysAdapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.google.android.gms.internal.measurement.A1_2

import delegados.OnFragmentInteractionListenerMainDelegate

import extensiones.ejecutarSolicitud

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Estado
import net.gardaro.samfpagomovil.comun.viewBinding
import net.gardaro.samfpagomovil.databinding.FragmentAdministrarPasskeysBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel

class AdministrarPasskeysFragment : Fragment() {

    private val mainActivityViewModel : BancaMovilActivityViewModel by activityViewModels()
    private val passkeysViewModel : PasskeysViewModel by viewModels()
    private val binding by viewBinding (FragmentAdministrarPasskeysBinding::bind)
    private val mainActivity by OnFragmentInteractionListenerMainDelegate(OnFragmentInteractionListenerMain::class.java)

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?,
    ) : View = inflater.inflate(R.layout.fragment_administrar_passkeys, container, false)
    
    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        // A TextView only runs a marquee while it is selected.
        binding.tvFechaAdministrarPasskeys.isSelected = true
        binding.textAdministrarPasskeysExplicacion.text = getString(
            R.string.passkeys_administrar_dispositivo, Build.MANUFACTURER, Build.MODEL
        )
        val rvPasskeys = binding.rvPasskeys.rv
        val pxMargenes16 = R0.i(mainActivity as Context)
        pxMargenes16.a = ColorDrawable((mainActivity as Context).getColor(R.color.banescoGrisInput))
        rvPasskeys.addItemDecoration(pxMargenes16)
        val adapter = PasskeysAdapter(this::callbackPasskeySeleccionado)
        // setHasStableIds throws once the adapter has observers, so it must be called before the
        // adapter is attached.
        adapter.setHasStableIds(true)
        rvPasskeys.adapter = adapter
        rvPasskeys.setHasFixedSize(true)
        passkeysViewModel.estadoCarga.observe(viewLifecycleOwner) { recurso ->
            view.findViewById<ProgressBar>(R.id.progress_view).visibility =
                if (recurso.estado == Estado.CARGANDO) View.VISIBLE else View.GONE
        }
        // Only passkeys whose idUsuario matches the current user are passed on, and
        // usuarioActual() is read again on each emission.
        passkeysViewModel.passkeys.observe(viewLifecycleOwner) { lista : List<Passkey> ->
            (binding.rvPasskeys.rv.adapter as PasskeysAdapter).anadirPasskeys(
                lista.filter { it.idUsuario == mainActivityViewModel.usuarioActual().id }
            )
        }
        passkeysViewModel.listadoPasskeys.observe(
            viewLifecycleOwner,
            A1_2.n(
                {
                    binding.fabPasskeyAnadir.fab.apply {
                        text = getString(R.string.passkeys_fab_text_anadir)
                        visibility = View.VISIBLE
                    }
                },
                { binding.fabPasskeyAnadir.fab.visibility = View.GONE },
            )
        )
        // The listener is bound to the view lifecycle, so a result sent while the view is not
        // started is held until it is. The value under RESULT_KEY must be a List<Passkey>, or the
        // cast throws ClassCastException.
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, viewLifecycleOwner) { _, result ->
            @Suppress("UNCHECKED_CAST")
            (binding.rvPasskeys.rv.adapter
                as PasskeysAdapter).eliminarPasskeys(result[RESULT_KEY] as List<Passkey>)
        }
        // Cargar la lista de passkeys si aún no se tiene y no hay ya un listado en curso
        if (passkeysViewModel.listadoPasskeys.value == null) {
            // The user is read once, so the request uses whoever was current when the view was
            // created.
            val usuarioActual = mainActivityViewModel.usuarioActual()
            val recurso = passkeysViewModel.solicitudEnCurso
            // A request is skipped only while a LISTAR_PASSKEYS request is in progress. An
            // in-progress request of another type does not block it.
            if (
                ! (
                    recurso.value?.enCurso == true
                    && recurso.value?.tipo == PasskeysViewModel.TipoSolicitud.LISTAR_PASSKEYS
                )
            ) {
                passkeysViewModel.ejecutarSolicitud(
                    recurso,
                    PasskeysViewModel.TipoSolicitud.LISTAR_PASSKEYS,
                    passkeysViewModel.listadoPasskeysMutable,
                ) { passkeysViewModel.obtenerPasskeysDesdeApi(usuarioActual.id) }
            }
        }
    }

    private fun callbackPasskeySeleccionado(passkey : Passkey) {
    }

    companion object {

        /**
         * The keys are prefixed with TAG so they do not clash with other keys on the same
         * FragmentManager.
         */
        const val TAG = "AdministrarPasskeysFragment"

        /** Clave de la solicitud con la que se notifica la eliminación de un passkey */
        const val REQUEST_KEY = "${TAG}:passkey_eliminada_request_key"

        /** Clave del resultado de la eliminación de un passkey */
        const val RESULT_KEY = "${TAG}:passkey_eliminada_result_key"

    }

}
