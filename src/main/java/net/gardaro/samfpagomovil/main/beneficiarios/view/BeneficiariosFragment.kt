/*
 * Lists beneficiaries in a searchable RecyclerView and lets the user pick one for a transfer or,
 * when hosted by MainActivity, delete one after confirming. The view model's list is seeded from
 * the navigation arguments only when it is still null. The adapter is refreshed from
 * beneficiariosEncontrados, and every search keystroke or submit is passed to
 * filtrarBeneficiarios. A delete goes through EliminarBeneficiarioDialog, which sends the
 * beneficiary back under REQUEST_KEY; the listener then calls eliminarBeneficiario, and on success
 * it calls consultarBeneficiarios and shows an info dialog. Selecting a beneficiary stores it as a
 * OneShotEvent in the activity-scoped view model before navigating.
 */
package net.gardaro.samfpagomovil.main.beneficiarios.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import app.beneficiarios.ui.ActionRealizarTransferenciaTercerosMismoBeneficiario
import app.beneficiarios.ui.BeneficiariosFragmentArgs
import app.dialog.DialogHelper
import app.ui.binding.BeneficiariesBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.`BeneficiariosAdapter$Accion` as Accion
import app.beneficiarios.view.BeneficiariosAdapter
import app.beneficiarios.viewmodel.BeneficiarioViewModel

class BeneficiariosFragment : Fragment() {

    companion object {
        val TAG = "BeneficiariosFragment"

        /**
         * The dialog and the listener registered in onViewCreated must both use this key, or the
         * confirmation never arrives.
         */
        val REQUEST_KEY =
            "BeneficiariosFragment:dialog_eliminar_beneficiario_request_key"
        val RESULT_KEY =
            "BeneficiariosFragment:dialog_eliminar_beneficiario_result_key"

    }

    private val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    /**
     * Fragment-scoped, so its lists outlive a re-created view; this is why onViewCreated seeds
     * them only when they are empty.
     */
    private val beneficiariosViewModel: BeneficiarioViewModel by viewModels()
    private val args: BeneficiariosFragmentArgs by navArgs()

    // el método de enlace del binding se busca por reflexión
    private val binding by viewBinding<BeneficiariesBinding>()
    private val hostActivity by ActivityResultOutcome(BaseFragmentInteractionListener::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_beneficiarios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Habilitar texto cortado
        val etBuscar = binding.searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        etBuscar.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                etBuscar.post {
                    etBuscar.isSingleLine = true
                }
            } else {
                etBuscar.isSingleLine = false
            }
        }
        val recyclerView = binding.recyclerView
        // This cast requires the host to be a Context; the layout manager and the divider are both
        // built with it.
        val context = hostActivity as Context
        recyclerView.layoutManager = LinearLayoutManager(context)
        // divisor vertical con el padding del layout
        recyclerView.addItemDecoration(
            DividerItemDecoration(context, RecyclerView.VERTICAL)
        )
        // se usa la lista de beneficiariosEncontrados del viewmodel si existe; si no, la recibida en los argumentos.
        if (beneficiariosViewModel.beneficiarios.value == null) beneficiariosViewModel.beneficiarios.value = args.beneficiarios.toList()
        // This is only the starting list; later changes to beneficiariosEncontrados reach the
        // adapter through actualizarLista.
        val beneficiarios = beneficiariosViewModel.beneficiariosEncontrados.value ?: args.beneficiarios.toList()
        // The third flag is true only on MainActivity for a user who is not isInvitado, and the
        // fourth passes the foreign-currency mode.
        val adapter = BeneficiariosAdapter(
            beneficiarios,
            ::callbackBeneficiarioSeleccionado,
            hostActivity is MainActivity && !bancaViewModel.usuario.isInvitado,
            bancaViewModel.esMonedaExtranjera()
        )
        // Stable ids let the RecyclerView match item views across list updates, so the adapter
        // must return the same getItemId for the same beneficiary.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
        // observers
        beneficiariosViewModel.loading.observe(viewLifecycleOwner) { cargando ->
            if (cargando) hostActivity.showProgress(getString(R.string.main_progress_eliminando_beneficiario)) else hostActivity.hideProgress()
        }
        beneficiariosViewModel.beneficiariosEncontrados.observe(viewLifecycleOwner) { encontrados ->
            adapter.actualizarLista(encontrados)
        }
        // Delete results and confirmations are wired only for MainActivity; on other hosts no
        // listener receives REQUEST_KEY.
        if (hostActivity is MainActivity) {
            // On an error, hostActivity.handleError gets the error together with a lambda that
            // shows it through DialogHelper.showSamfError.
            beneficiariosViewModel.resultadoEliminar.observeResult(viewLifecycleOwner, {
                    beneficiariosViewModel.consultarBeneficiarios()
                    DialogHelper.showInfo(requireActivity(), "$TAG:beneficiario_eliminado", getString(R.string.directorio_beneficiario_dialog_eliminado_titulo),
                        getString(R.string.directorio_beneficiario_dialog_eliminado_texto), getString(R.string.directorio_beneficiario_dialog_eliminado_boton_ok))
                }, { error ->
                    hostActivity.handleError(error) { DialogHelper.showSamfError(requireActivity(), "$TAG:error_eliminar_beneficiario", it) }
            })
            // The listener is on childFragmentManager because the dialog is shown there. Being
            // tied to viewLifecycleOwner, it receives results only while the view is at least
            // STARTED. A bundle without a beneficiary is ignored.
            childFragmentManager.setFragmentResultListener(REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
                BundleCompat.getParcelable(bundle, EliminarBeneficiarioDialog.BUNDLE_KEY, Beneficiario::class.java)?.let {
                    beneficiariosViewModel.eliminarBeneficiario(bancaViewModel.esMonedaExtranjera(), bancaViewModel.usuarioActual(), it)
                }
            }
        }
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query becomes an empty string. Returning true marks both submit and text
                // change as handled.
                beneficiariosViewModel.filtrarBeneficiarios(query ?: "")
                return true
            }

            override fun onQueryTextChange(query: String?): Boolean {
                beneficiariosViewModel.filtrarBeneficiarios(query ?: "")
                return true
            }
        })
    }

    /**
     * Esta función se invoca desde el [BeneficiariosAdapter] cada vez que se oprime en la lista sobre un ítem de la
     * misma.
     */
    private fun callbackBeneficiarioSeleccionado(
        beneficiario: Beneficiario,
        accion: Accion
    ) {
        when (accion) {
            Accion.SELECCIONAR -> {
                // The chosen one goes to the transfer form: the one that opened the directory, or
                // from the menu a third-party transfer in the currency shown.
                bancaViewModel.beneficiarioSeleccionado.value = OneShotEvent(beneficiario)
                // Coming from the bottom navigation opens a third-party transfer in
                // monedaSeleccionada; otherwise it returns to the screen that opened this list.
                if (args.ingresoDesdeBottomNav) {
                    findNavController().navigate(ActionRealizarTransferenciaTercerosMismoBeneficiario(bancaViewModel.monedaSeleccionada()))
                } else {
                    findNavController().navigateUp()
                }
            }
            Accion.ELIMINAR -> {
                // The beneficiary goes in the arguments rather than a constructor, so the fragment
                // manager can re-create the dialog with it.
                val dialog = EliminarBeneficiarioDialog()
                dialog.arguments = bundleOf(
                    EliminarBeneficiarioDialog.BUNDLE_KEY to beneficiario
                )
                // BUNDLE_KEY also serves as the dialog's fragment tag.
                dialog.show(childFragmentManager, EliminarBeneficiarioDialog.BUNDLE_KEY)
            }
        }
    }

    /**
     * Only the positive button sends the beneficiary back, under REQUEST_KEY, to the fragment
     * manager the dialog was shown in, which is BeneficiariosFragment's child manager; the
     * negative button just dismisses.
     */
    class EliminarBeneficiarioDialog : DialogFragment() {

        companion object {
            val BUNDLE_KEY =
                "${BeneficiariosFragment.TAG}:eliminar_beneficiario_dialog_bundle_key"
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The !! throws if the dialog is created without the beneficiary argument, which
            // callbackBeneficiarioSeleccionado always supplies.
            val beneficiario =
                BundleCompat.getParcelable(requireArguments(), BUNDLE_KEY, Beneficiario::class.java)!!
            return AlertDialog.Builder(requireContext())
                .setTitle(R.string.directorio_beneficiarios_dialog_eliminar_titulo)
                .setMessage(R.string.directorio_beneficiarios_dialog_eliminar_texto)
                .setPositiveButton(R.string.directorio_beneficiarios_dialog_eliminar_boton_si) { _, _ ->
                    setFragmentResult(
                        BeneficiariosFragment.REQUEST_KEY,
                        bundleOf(BUNDLE_KEY to beneficiario)
                    )
                }
                .setNegativeButton(R.string.directorio_beneficiarios_dialog_eliminar_boton_no, null)
                .create()
        }

    }
}
