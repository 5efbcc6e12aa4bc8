/*
 * Shows one Banesco Pagos receipt passed as a navigation argument. onViewCreated fills the text
 * fields from it, copies the reference to the clipboard with a toast, and goes back when accept is
 * tapped. Download, share and the ReciboCompartirViewModel updates go to
 * ReciboBanescoPagosFragmentHandler, which is built with this fragment and a case number from 1 to
 * 5.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.activity.result.contract.ActivityResultContracts
import app.dialog.AppUtils
import app.extensions.setOnClick
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import app.ui.binding.BanescoReceiptBinding as FragmentReciboBanescoPagosBinding
import net.gardaro.samfpagomovil.main.MainActivity
import operaciones.ReciboCompartirViewModel

class ReciboBanescoPagosFragment : Fragment() {
    companion object {
        const val TAG = "ReciboBanescoPagosFragment"
    }

    val reciboCompartirViewModel by viewModels<ReciboCompartirViewModel>()
    /**
     * Holds the navigation arguments, not a view model.
     */
    val viewModel by navArgs<ReciboBanescoPagosFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recibo_banesco_pagos, container, false)
    }

    val binding by viewBinding<FragmentReciboBanescoPagosBinding>()
    val mainActivity get() = requireActivity() as MainActivity
    /**
     * Registered while the fragment is being constructed, since registerForActivityResult must be
     * called before the fragment is created; its result callback does nothing.
     */
    val permisosLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read once; the copy button's listener keeps this same receipt.
        val reciboBanescoPagos = viewModel.reciboBanescoPagos

        binding.referenceNumberText.text = reciboBanescoPagos.referencia

        binding.copyButton.setOnClick {
            // The clip carries only the reference, labelled "referencia", and the toast repeats
            // it.
            val clipboard = (mainActivity as Context).getSystemService(ClipboardManager::class.java)
            clipboard.setPrimaryClip(ClipData.newPlainText("referencia", reciboBanescoPagos.referencia))
            AppUtils.showToast(requireContext(), getString(R.string.recibo_banesco_pagos_texto_copiar_referencia, reciboBanescoPagos.referencia))
        }

        binding.dateTimeText.text = reciboBanescoPagos.fechaHoraFormateada

        binding.accountOriginText.text = reciboBanescoPagos.cuentaOrigen.formateadoUsuario()

        binding.beneficiaryNameText.text = reciboBanescoPagos.nombreBeneficiario

        binding.transactionDetailText.text = reciboBanescoPagos.detalleTransaccion

        binding.amountText.text = reciboBanescoPagos.monto.formateadoConMoneda()

        binding.descriptionText.text = reciboBanescoPagos.descripcion

        // Accept goes back one step in the navigation stack.
        binding.acceptButton.setOnClick { findNavController().navigateUp() }
        // Download and share pass cases 1 and 2 to the handler, each invoked with this fragment.
        binding.downloadButton.setOnClick { ReciboBanescoPagosFragmentHandler(this@ReciboBanescoPagosFragment, 1)(this) }
        binding.shareButton.setOnClick { ReciboBanescoPagosFragmentHandler(this@ReciboBanescoPagosFragment, 2)(this) }

        // Progress while the image is made, then its file (viewed or shared) or the error, once.
        reciboCompartirViewModel.compartiendoObservable.observe(viewLifecycleOwner) { compartiendo ->
            ReciboBanescoPagosFragmentHandler(this, 3)(compartiendo)
        }
        // Each outcome is consumed once: a Pair goes to case 4, any other non-null value goes to
        // case 5, and null is ignored.
        reciboCompartirViewModel.estadoObservable.observe(viewLifecycleOwner) { evento: OneShotEvent ->
            when (val salida = evento.consume()) {
                is Pair<*, *> -> ReciboBanescoPagosFragmentHandler(this, 4)(salida)
                null -> Unit
                else -> ReciboBanescoPagosFragmentHandler(this, 5)(salida)
            }
        }
    }
}
