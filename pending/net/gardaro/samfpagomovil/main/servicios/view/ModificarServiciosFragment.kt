package net.gardaro.samfpagomovil.main.servicios.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.extensions.getHtmlText
import app.ui.binding.activityViews
import app.ui.binding.viewBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.FragmentModificarServiciosBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.model.ServiciosAdapter
import app.servicios.ModificarServiciosArgs
import viewmodel.ModificarServiciosViewModel

class ModificarServiciosFragment : Fragment() {

    companion object {
        private const val TAG = "ModificarServiciosFragment"

        private const val DIALOG_REQUEST_KEY = "$TAG:dialog_request_key"
        private const val DIALOG_RESULT_KEY = "$TAG:dialog_result_key"
        private const val DIALOG_CANCELAR_KEY = "$TAG:dialog_cancelar_key"
    }

    private val binding by viewBinding<FragmentModificarServiciosBinding>()
    private val mainViewModel by activityViewModels<BancaMovilActivityViewModel>()
    private val navArgs by navArgs<ModificarServiciosArgs>()
    private val mainActivity by activityViews<OnFragmentInteractionListenerMain>()

    /**
     * Until the view model emits a list, this falls back to the list passed in the navigation
     * arguments, so the first adapter built in onViewCreated shows that list.
     */
    private val servicios get() = listViewModel.servicios.value ?: navArgs.servicios.toList()

    private fun refreshAdapter() {
        // The cast holds only after onViewCreated has set a ServiciosAdapter. The whole list is
        // replaced and every row rebinds.
        with(binding.servicesList.adapter as ServiciosAdapter) {
            lista = servicios
            notifyDataSetChanged()
        }
    }

    private fun callbackModificarServicio(servicio: Servicio, estado: Boolean) {
        listViewModel.modificar(servicio, estado)
    }

    private val listViewModel by viewModels<ModificarServiciosViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.servicesList) {
            with(servicios) {
                adapter =
                    ServiciosAdapter(this, ::callbackModificarServicio)
            }
            setHasFixedSize(true)
        }

        listViewModel.estado.observe(viewLifecycleOwner) { state ->
            when (state) {
                Continuar -> {
                }
                // Services are reloaded and the menu flag is set before leaving, so the main menu
                // shows the current state.
                Cancelado -> {
                    mainActivity.cargarServicios()
                    mainViewModel.setCerrarMenu(true)
                    findNavController().navigate(
                        ModificarServiciosFragmentDirections.actionOpcionesServiciosFragmentToMenuPrincipalFragment()
                    )
                }
                Error -> {
                    mainActivity.cargarServicios()
                    mainViewModel.setCerrarMenu(true)
                    findNavController().navigate(
                        ModificarServiciosFragmentDirections.actionModificarServiciosFragmentToErrorModificarServiciosFragment()
                    )
                }
            }
        }

        /**
         * Refresca la lista cuando cambian los servicios.
         */
        listViewModel.servicios.observe(viewLifecycleOwner) {
            refreshAdapter()
        }

        listViewModel.modificacion.observe(viewLifecycleOwner, LiveDataObserver { op ->
            when (op) {
                is ModificacionPedidaOperacion -> {
                    // Only activation asks for confirmation through the dialog. Deactivation is
                    // processed right away with no prompt.
                    if (op.isActivo)
                        findNavController()
                            .navigate(
                                ModificarServiciosFragmentDirections.actionModificarServiciosFragmentToModificarServicioDialogFragment(
                                    servicio = op.servicio,
                                    estado = op.isActivo
                                )
                            )
                    else {
                        op.procesar()
                    }
                }

                is CuandoOperacion -> {
                    listViewModel.error(MotivoError.SamfError.ManejoUnidadDummyParsedError)
                }

                else -> {
                    listViewModel.error(MotivoError.SamfError.ManejoUnidadDummyParsedError)
                }
            }
        })

        // The dialog posts to its own parent FragmentManager under the same request key, so both
        // must share that manager. Tying the listener to viewLifecycleOwner holds a result that
        // arrives while the view is stopped until it is started again.
        parentFragmentManager.setFragmentResultListener(
            DIALOG_REQUEST_KEY,
            viewLifecycleOwner,
            FragmentResultListener { _, result ->
                if (result.getBoolean(DIALOG_CANCELAR_KEY))
                    listViewModel.cancelar()
                if (result.getBoolean(DIALOG_RESULT_KEY))
                    listViewModel.continuar()
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_modificar_servicios, container, false)

    class ModificarServicioDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            // The dialog cannot be built without a Servicio argument. The !! throws if it is
            // missing.
            val servicio = BundleCompat.getParcelable(
                requireArguments(),
                "modificar_servicio_dialog_servicio_key",
                Servicio::class.java
            )!!
            val estado = requireArguments().getBoolean("modificar_servicio_dialog_estado_key")
            val accion = if (estado) getString(R.string.modificar_servicios_dialog_activar)
            else getString(R.string.modificar_servicios_dialog_desactivar)

            return MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(
                    if (estado) R.string.modificar_servicios_dialog_titulo_act
                    else R.string.modificar_servicios_dialog_titulo_des
                )
                setMessage(
                    this@ModificarServicioDialog.getHtmlText(
                        R.string.modificar_servicios_dialog_texto,
                        accion,
                        servicio.nombre
                    )
                )
                // Servicio and estado are echoed back, but the listener reads only the
                // DIALOG_RESULT_KEY flag.
                setPositiveButton(R.string.modificar_servicios_dialog_boton_si) { _, _ ->
                    setFragmentResult(
                        DIALOG_REQUEST_KEY,
                        Bundle().apply {
                            putParcelable("modificar_servicio_dialog_servicio_key", servicio)
                            putBoolean("modificar_servicio_dialog_estado_key", estado)
                            putBoolean(DIALOG_RESULT_KEY, true)
                        }
                    )
                }
                // Dismissing through a button does not call onCancel. The negative button and back
                // or outside taps therefore each send exactly one cancel result, and confirming
                // sends none.
                setNegativeButton(R.string.modificar_servicios_dialog_boton_no) { _, _ -> sendDismissResult() }
            }.create()
        }

        fun sendDismissResult() {
            setFragmentResult(
                DIALOG_REQUEST_KEY,
                bundleOf(DIALOG_CANCELAR_KEY to true)
            )
        }

        override fun onCancel(dialog: DialogInterface) {
            sendDismissResult()
        }

    }
}
