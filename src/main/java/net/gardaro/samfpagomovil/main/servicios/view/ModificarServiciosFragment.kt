/*
 * Shows a list of services that the user can switch on or off, and sends each change to the list's
 * view model with the current user and the selected currency. The adapter reports each switch
 * through callbackModificarServicio. A switch to on first opens ModificarServicioDialog in
 * childFragmentManager. The dialog answers on DIALOG_REQUEST_KEY either with a cancel flag, which
 * redraws the list, or with a Servicio, which goes on to modificar. The adapter is set in
 * onViewCreated, so refreshAdapter must not run before it.
 */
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
import app.servicios.ModificarConfirmClickListener
import app.servicios.ModificarServiciosHandler
import app.ui.binding.ServicesBinding
import viewbinding.viewBinding
import delegate.ActivityResultOutcome
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.model.ServicioAdapter
import app.servicios.ModificarServiciosArgs
import viewmodel.ModificarServiciosViewModel

class ModificarServiciosFragment : Fragment() {

    companion object {
        const val TAG = "ModificarServiciosFragment"

        const val DIALOG_REQUEST_KEY = "$TAG:dialog_request_key"
        const val DIALOG_RESULT_KEY = "$TAG:dialog_result_key"
        private const val DIALOG_CANCELAR_KEY = "$TAG:dialog_cancelar_key"
    }

    val binding by viewBinding<ServicesBinding>()
    private val mainViewModel by activityViewModels<BancaMovilActivityViewModel>()
    private val navArgs by navArgs<ModificarServiciosArgs>()
    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(OnFragmentInteractionListenerMain::class.java)

    /**
     * Takes the view model's value when it has one and otherwise copies the navigation argument,
     * so before the view model holds a list, the screen shows the services it was opened with.
     */
    val servicios get() = listViewModel.servicios.value ?: navArgs.servicios.toList()

    fun refreshAdapter() {
        // The cast holds only after onViewCreated has set a ServicioAdapter. The whole list is
        // replaced and every row rebinds.
        with(binding.recyclerViewServicios.adapter as ServicioAdapter) {
            servicios = this@ModificarServiciosFragment.servicios
            notifyDataSetChanged()
        }
    }

    /**
     * Turning a service on asks first (ModificarServicioDialog); turning it off goes straight to
     * the bank.
     */
    private fun callbackModificarServicio(servicio: Servicio, estado: Boolean) {
        if (estado)
            ModificarServicioDialog().apply {
                // These keys must match the ones read in onCreateDialog. Servicio travels as a
                // Parcelable, so the dialog can be rebuilt from its arguments alone.
                arguments = bundleOf("modificar_servicio_dialog_servicio_key" to servicio, "modificar_servicio_dialog_estado_key" to estado)
            }.show(childFragmentManager, "$TAG:modificar_servicio_dialog")
        else modificar(servicio.copy(isHabilitado = false))
    }

    /**
     * User and currency are read at the moment of each call, not when the screen opens.
     */
    private fun modificar(servicio: Servicio) =
        listViewModel.modificar(mainViewModel.usuarioActual(), mainViewModel.monedaSeleccionada(), servicio)

    /**
     * Scoped to this fragment, so the list and any change in progress outlive a configuration
     * change but not the screen.
     */
    val listViewModel by viewModels<ModificarServiciosViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding.recyclerViewServicios) {
            // The getter runs once here, so the adapter starts from a snapshot, and later lists
            // reach it only through refreshAdapter.
            with(servicios) {
                adapter =
                    ServicioAdapter(this, ::callbackModificarServicio)
            }
            // Tells RecyclerView that adapter changes never resize the view itself, which spares a
            // full layout pass on each update.
            setHasFixedSize(true)
        }

        listViewModel.modificando.observe(viewLifecycleOwner, ModificarServiciosHandler(this, 0))

        /**
         * Refresca la lista cuando cambian los servicios.
         */
        listViewModel.servicios.observe(viewLifecycleOwner, ModificarServiciosHandler(this, 1))

        // The service as the bank now has it, or the bank's error (the list is then redrawn as it was).
        listViewModel.resultado.observarResultado(viewLifecycleOwner, ModificarServiciosHandler(this, 2), ModificarServiciosHandler(this, 3))

        // The listener sits on childFragmentManager because the dialog is shown there, and a
        // child's setFragmentResult lands in that manager. Tied to viewLifecycleOwner, results
        // wait until the view is started.
        childFragmentManager.setFragmentResultListener(
            DIALOG_REQUEST_KEY,
            viewLifecycleOwner,
            FragmentResultListener { _, result ->
                if (result.getBoolean(DIALOG_CANCELAR_KEY))
                    // Rebuilds every row from servicios, so a row shows its stored state again.
                    refreshAdapter()
                // The cancel result has no DIALOG_RESULT_KEY entry, so this yields null and
                // modificar runs only on a confirmation.
                BundleCompat.getParcelable(result, DIALOG_RESULT_KEY, Servicio::class.java)?.let(::modificar)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_modificar_servicios, container, false)

    /**
     * A nested class, not an inner one, so the system can recreate it without the fragment, and
     * all it needs comes from its arguments.
     */
    class ModificarServicioDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

            val servicio = BundleCompat.getParcelable(
                requireArguments(),
                "modificar_servicio_dialog_servicio_key",
                Servicio::class.java
            )!!
            // getBoolean gives false when the key is absent, which picks the "off" wording.
            val estado = requireArguments().getBoolean("modificar_servicio_dialog_estado_key")
            // accion and the service name fill the placeholders of the HTML message text.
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
                // The result carries the service with the state chosen.
                setPositiveButton(R.string.modificar_servicios_dialog_boton_si, ModificarConfirmClickListener(this@ModificarServicioDialog, servicio, estado))
                setNegativeButton(R.string.modificar_servicios_dialog_boton_no) { _, _ -> sendDismissResult() }
            }.create()
        }

        fun sendDismissResult() {
            setFragmentResult(
                DIALOG_REQUEST_KEY,
                bundleOf(DIALOG_CANCELAR_KEY to true)
            )
        }

        // A button click dismisses the dialog instead of cancelling it, so the back key or a tap
        // outside comes here, while the negative button sends the same result itself.
        override fun onCancel(dialog: DialogInterface) {
            sendDismissResult()
        }

    }
}
