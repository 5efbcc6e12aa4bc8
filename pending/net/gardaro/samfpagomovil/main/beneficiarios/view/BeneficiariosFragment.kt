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
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.FragmentViewBindingDelegate
import decoracion.VerticalDividerItemDecoration
import delegados.ActivityDelegate
import extensiones.getParcelableObject
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.databinding.FragmentBeneficiariosBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import app.beneficiarios.view.BeneficiariosAdapter
import viewmodel.BeneficiariosViewModel

/**
 * Lists beneficiaries with search. Deletion is wired only when the host is MainActivity.
 */
class BeneficiariosFragment : Fragment() {

    companion object {
        val TAG = "BeneficiariosFragment"

        val REQUEST_KEY =
            "BeneficiariosFragment:dialog_eliminar_beneficiario_request_key"
        val RESULT_KEY =
            "BeneficiariosFragment:dialog_eliminar_beneficiario_result_key"

    }

    private val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val beneficiariosViewModel: BeneficiariosViewModel by viewModels()
    private val args: BeneficiariosFragmentArgs by navArgs()

    // el método de enlace del binding se busca por reflexión
    private val binding by FragmentBeneficiariosBinding::class.java
        .getMethod("a", View::class.java)
        .let { bind ->
            FragmentViewBindingDelegate(this) { view: View ->
                bind.invoke(null, view) as FragmentBeneficiariosBinding
            }
        }
    private val hostActivity by ActivityDelegate(BaseFragmentInteractionListener::class.java)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_beneficiarios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Habilitar texto cortado
        binding.etBuscar.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.etBuscar.viewTreeObserver.addOnGlobalLayoutListener {
                    binding.etBuscar.isSingleLine = true
                }
            } else {
                binding.etBuscar.isSingleLine = false
            }
        }
        val recyclerView = binding.rvBeneficiarios
        // The host must be a Context, or this cast throws.
        val context = hostActivity as Context
        recyclerView.layoutManager = LinearLayoutManager(context)
        // divisor vertical con el padding del layout
        recyclerView.addItemDecoration(
            VerticalDividerItemDecoration(
                RecyclerView.VERTICAL,
                recyclerView.resources.getDimension(R.dimen.layout_padding)
            )
        )
        // se usa la lista de beneficiariosEncontrados del viewmodel si existe; si no, la recibida en los argumentos.
        val beneficiarios = beneficiariosViewModel.beneficiariosEncontrados.value ?: args.beneficiarios.toList()
        val adapter = BeneficiariosAdapter(
            beneficiarios,
            ::callbackBeneficiarioSeleccionado,
            hostActivity is MainActivity && !bancaViewModel.usuario().isInvitado,
            bancaViewModel.esModoExchange()
        )
        // Must be set before the adapter is attached; RecyclerView rejects changing stable ids
        // once the adapter has observers.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
        // observers
        beneficiariosViewModel.cargando.observe(viewLifecycleOwner) { cargando ->
            hostActivity.mostrarCargando(cargando)
        }
        beneficiariosViewModel.beneficiariosEncontrados.observe(viewLifecycleOwner) { encontrados ->
            adapter.actualizarLista(encontrados)
        }
        // Other hosts never observe delete results or dialog confirmations.
        if (hostActivity is MainActivity) {
            beneficiariosViewModel.resultadoEliminar.observe(viewLifecycleOwner, EventObserver { exitoso ->
                if (exitoso) {
                    // After a successful delete the list is reloaded from the view model rather
                    // than edited locally.
                    beneficiariosViewModel.consultarBeneficiarios()
                } else {
                    hostActivity.mostrarError()
                }
            })
            // The dialog is shown on childFragmentManager, so its result arrives here and not on
            // the parent manager.
            childFragmentManager.setFragmentResultListener(REQUEST_KEY, viewLifecycleOwner) { _, bundle ->
                bundle.getParcelableObject(EliminarBeneficiarioDialog.BUNDLE_KEY, Beneficiario::class.java)?.let {
                    beneficiariosViewModel.eliminarBeneficiario(it)
                }
            }
        }
        binding.svBeneficiario.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is treated as empty, and each keystroke also filters.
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
        accion: BeneficiariosAdapter.Accion
    ) {
        when (accion) {
            BeneficiariosAdapter.Accion.ITEM -> {
                hostActivity.beneficiarioSeleccionado(beneficiario)
            }
            BeneficiariosAdapter.Accion.OPCIONES -> {
                val dialog = EliminarBeneficiarioDialog()
                dialog.arguments = bundleOf(
                    EliminarBeneficiarioDialog.BUNDLE_KEY to beneficiario
                )
                // The bundle key doubles as the fragment tag.
                dialog.show(childFragmentManager, EliminarBeneficiarioDialog.BUNDLE_KEY)
            }
        }
    }

    /**
     * Nested, not inner, so the system can recreate it with its no-argument constructor. The
     * beneficiary survives in its arguments.
     */
    class EliminarBeneficiarioDialog : DialogFragment() {

        companion object {
            val BUNDLE_KEY =
                "${BeneficiariosFragment.TAG}:eliminar_beneficiario_dialog_bundle_key"
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The arguments must hold the beneficiary, as set when the dialog is shown; otherwise
            // this throws.
            val beneficiario =
                requireArguments().getParcelableObject(BUNDLE_KEY, Beneficiario::class.java)!!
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
