/*
 * Lists the purchase orders for the currency given in the navigation arguments and lets the user
 * accept or withdraw each one. The exchange view model belongs to the parent fragment, so this
 * screen shares its state. Results of the order query and of a withdrawal arrive as events that
 * are folded into a success handler and a failure handler. Accepting navigates with the currency
 * and order. Withdrawing opens a nested confirmation dialog, which hands the order back as a
 * fragment result, and the result listener then asks the view model to withdraw it.
 */
package net.gardaro.samfpagomovil.main.exchange.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.exchange.callbacks.ActionRealizarExchangeOrdenDeCompra
import app.exchange.callbacks.ExchangeOrdenesDeCompraFragmentArgs
import app.exchange.callbacks.ExchangeOrdenesDeCompraHandler
import app.extensions.getHtmlText
import app.ui.binding.OrdenesDeCompraBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.model.OrdenesDeCompraAdapter
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import viewbinding.viewBinding

class ExchangeOrdenesDeCompraFragment : Fragment() {
    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()
    /**
     * Scoped to requireParentFragment(), which throws IllegalStateException if this fragment is
     * not nested in another fragment.
     */
    val exchangeViewModel: ExchangeViewModel by viewModels({ requireParentFragment() })
    val args: ExchangeOrdenesDeCompraFragmentArgs by navArgs()
    val binding: OrdenesDeCompraBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_exchange_ordenes_de_compra, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rootLayout.setOnFocusChangeListener { _, _ ->  }

        binding.recyclerViewOrdenesDeCompra.apply {
            // The adapter calls back with the tapped order and the button: accept buys against the
            // order, withdraw asks for confirmation first.
            adapter = OrdenesDeCompraAdapter(::callbackOrdenSeleccionada).apply {
                // Runs inside apply before the adapter is assigned. RecyclerView rejects a change
                // to stable ids once observers are registered, so this order matters.
                setHasStableIds(true)
            }
            // Declares that item changes never resize the RecyclerView itself, which lets it skip
            // a relayout of its parent.
            setHasFixedSize(true)
        }

        // Each handler gets this fragment and an index. Because the owner is viewLifecycleOwner,
        // the observers are removed when the view is destroyed.
        exchangeViewModel.solicitud.observe(viewLifecycleOwner, ExchangeOrdenesDeCompraHandler(this, 1))
        exchangeViewModel.ordenesDeCompra.observe(viewLifecycleOwner, ExchangeOrdenesDeCompraHandler(this, 2))
        // A successful query publishes the orders, which the observer above shows.
        exchangeViewModel.ordenesState.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Result<*>?)?.fold(ExchangeOrdenesDeCompraHandler(this, 3), ExchangeOrdenesDeCompraHandler(this, 4))
        }
        // Result.fold sends a success to the first handler and a failure to the second. A null
        // event is ignored.
        exchangeViewModel.desistirState.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as Result<*>?)?.fold(ExchangeOrdenesDeCompraHandler(this, 5), ExchangeOrdenesDeCompraHandler(this, 6))
        }

        // Orden confirmada en el diálogo de desistimiento
        childFragmentManager.setFragmentResultListener(requestKey, viewLifecycleOwner) { _, bundle ->
            BundleCompat.getParcelable(bundle, resultKey, OrdenDeCompra::class.java)?.let { ordenDeCompra ->
                exchangeViewModel.desistirOrdenDeCompra(mainViewModel.usuarioActual(), args.moneda, ordenDeCompra)
            }
        }

        // Runs after every observer is attached, so the reply is always seen. Because this happens
        // on each view creation, coming back from the accept screen queries the orders again.
        exchangeViewModel.consultarOrdenesDeCompra(mainViewModel.usuarioActual(), args.moneda)
    }

    /**
     * Only ACEPTAR navigates, and the return stops it from also opening the dialog. Any other
     * action goes to the withdrawal confirmation.
     */
    private fun callbackOrdenSeleccionada(ordenDeCompra: OrdenDeCompra, accion: OrdenesDeCompraAdapter.Accion) {
        if (accion == OrdenesDeCompraAdapter.Accion.ACEPTAR) {
            findNavController().navigate(ActionRealizarExchangeOrdenDeCompra(args.moneda, ordenDeCompra))
            return
        }
        // The order travels in the arguments bundle so the dialog can rebuild after recreation.
        // Since it is shown on childFragmentManager, the dialog's parentFragmentManager is the one
        // whose result listener was registered in onViewCreated.
        DesistirOrdenDeCompraDialog().apply {
            arguments = bundleOf(DesistirOrdenDeCompraDialog.ORDEN_KEY to ordenDeCompra)
        }.show(childFragmentManager, null)
    }

    companion object {
        const val TAG = "ExchangeOrdenesDeCompraFragment"
        /**
         * Both keys are prefixed with TAG, which makes them unique to this screen. The dialog and
         * the listener must use the same pair.
         */
        const val requestKey = "${TAG}:desistir_orden_de_compra_request"
        const val resultKey = "${TAG}:desistir_orden_de_compra_result"
    }

    class DesistirOrdenDeCompraDialog : DialogFragment() {
        companion object {
            /**
             * This is a plain val rather than const because it is built from the class name at
             * runtime.
             */
            val ORDEN_KEY = "${DesistirOrdenDeCompraDialog::class.java.simpleName}:orden_de_compra_key"
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The order must be in the arguments, and here it is always put there by
            // callbackOrdenSeleccionada. If it is missing, !! throws NullPointerException.
            val ordenDeCompra = BundleCompat.getParcelable(requireArguments(), ORDEN_KEY, OrdenDeCompra::class.java)!!
            return MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(R.string.desistir_orden_de_compra_dialog_titulo)

                setMessage(
                    getHtmlText(
                        R.string.desistir_orden_de_compra_dialog_texto,
                        getString(ordenDeCompra.servicioCambio.nombreRes)
                    )
                )

                // Confirming sends the order back under resultKey, and the dialog then closes. The
                // negative button only closes it, so no result is sent.
                setPositiveButton(R.string.desistir_orden_de_compra_dialog_boton_si) { _, _ ->
                    parentFragmentManager.setFragmentResult(
                        ExchangeOrdenesDeCompraFragment.requestKey,
                        bundleOf(ExchangeOrdenesDeCompraFragment.resultKey to ordenDeCompra)
                    )
                }
                setNegativeButton(R.string.desistir_orden_de_compra_dialog_boton_no, null)
            }.create()
        }
    }
}
