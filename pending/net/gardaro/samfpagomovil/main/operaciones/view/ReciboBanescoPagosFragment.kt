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
import activacion.handlers.MultiPermissionContract
import app.coroutines2.bindObserver
import app.extensions.setOnClick
import app.ui.view.viewBinding
import delegates.ActivityDelegate
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.FragmentReciboBanescoPagosBinding
import net.gardaro.samfpagomovil.login.MultiCallback
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import operaciones.ReciboCompartirViewModel

class ReciboBanescoPagosFragment : Fragment() {
    companion object {
        const val TAG = "ReciboBanescoPagosFragment"
    }

    private val reciboCompartirViewModel by viewModels<ReciboCompartirViewModel>()
    private val viewModel by navArgs<ReciboBanescoPagosFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recibo_banesco_pagos, container, false)
    }

    private val binding by viewBinding<FragmentReciboBanescoPagosBinding>()
    private val mainActivity by ActivityDelegate(OnFragmentInteractionListenerMain::class.java)
    /**
     * The launcher is registered as a field so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    private val permisosLauncher = registerForActivityResult(MultiPermissionContract(), MultiCallback(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val reciboBanescoPagos = viewModel.reciboBanescoPagos

        binding.referenceNumberText.text = reciboBanescoPagos.referencia

        binding.copyButton.setOnClick {
            // Copies only the reference number, labelled "referencia", to the system clipboard.
            val clipboard = (mainActivity as Context).getSystemService(ClipboardManager::class.java)
            clipboard.setPrimaryClip(ClipData.newPlainText("referencia", reciboBanescoPagos.referencia))
        }

        binding.dateTimeText.text = reciboBanescoPagos.fechaHoraFormateada

        binding.accountOriginText.text = reciboBanescoPagos.cuentaOrigen.formateadoUsuario()

        binding.beneficiaryNameText.text = reciboBanescoPagos.nombreBeneficiario

        binding.transactionDetailText.text = reciboBanescoPagos.detalleTransaccion

        binding.amountText.text = reciboBanescoPagos.monto.formateadoConMoneda()

        binding.descriptionText.text = reciboBanescoPagos.descripcion

        // Returns to the previous destination instead of opening a new one.
        binding.acceptButton.setOnClick { findNavController().navigateUp() }
        // Download and share both receive the whole receipt view, so the image covers everything
        // bound above.
        binding.downloadButton.setOnClick { reciboCompartirViewModel.descargarImagen(binding.root) }
        binding.shareButton.setOnClick { reciboCompartirViewModel.compartirImagen(binding.root) }

        // The progress bar shows only while an image is being shared.
        reciboCompartirViewModel.compartiendoObservable.observe(viewLifecycleOwner) { compartiendo ->
            binding.progressBar.visibility = if (compartiendo) View.VISIBLE else View.GONE
        }
        // Each intent emitted by the sharing state is started from this fragment.
        reciboCompartirViewModel.estadoObservable.observe(
            viewLifecycleOwner,
            LiveDataObserver(
                bindObserver(
                    { intent -> startActivity(intent) },
                    action = {}
                )
            )
        )
    }
}
