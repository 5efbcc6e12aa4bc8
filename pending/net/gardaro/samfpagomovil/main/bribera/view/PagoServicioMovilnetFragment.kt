package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.delegate.ActivityListenerDelegate
import app.extensions.hideKeyboard
import app.extensions.onClick
import app.extensions.safeNavigate
import app.extensions.setGroupEnabled
import app.ui.fragment.FragmentViewBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioMovilnetBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoServicioMovilnetFragment : ClipboardParserFragment() {

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    val bribeRaViewModel: BribeRaViewModel by viewModels()

    // The binding's bind method is looked up by its compiled name
    val binding: FragmentPagoServicioMovilnetBinding by FragmentViewBinding(
        this,
        FragmentPagoServicioMovilnetBinding::class.java.getMethod("a", View::class.java).let { bind ->
            { view: View -> bind.invoke(null, view) as FragmentPagoServicioMovilnetBinding }
        }
    )

    val mainActivity: OnFragmentInteractionListenerMain by ActivityListenerDelegate(
        OnFragmentInteractionListenerMain::class.java
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pago_servicio_movilnet, container, false)
    }

    override fun onResume() {
        // Guest users never get clipboard capture. Neither check here sets the state back, so once
        // disabled it stays disabled for this fragment.
        if (mainViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        // With a beneficiary already chosen, the phone comes from it, so a pasted number is not
        // offered.
        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        // Both checks run before super.onResume(), so the state is already set when the base class
        // resumes.
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.layoutPagoServicioMovilnet.onFocusChangeListener =
            View.OnFocusChangeListener { _, _ -> requireActivity().hideKeyboard() }

        binding.cuentaOrigenSpinner.apply {
            setDatosSpinner(mainViewModel.dropdownDatos(TipoDropdown.CuentasNacionales))
            setOnItemSelectedListener {
                getSelectedTipo()?.also { tipo -> }
            }
        }

        binding.tipoRadioGroup.setOnCheckedChangeListener { _, _ -> }
        val usuario = mainViewModel.usuarioActual()
        with(usuario) {
            when {
                // Electronic-payment users in national currency get their own instruction text and
                // no directory button. Everyone else keeps the button, and guests get the guest
                // text.
                isPagoElectronico && !mainViewModel.esMonedaExtranjera() -> {
                    binding.textoInstruccion.text =
                        getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
                    binding.botonDirectorio.visibility = View.GONE
                }

                else -> {
                    binding.botonDirectorio.isEnabled = false
                    binding.botonDirectorio.onClick {
                        bribeRaViewModel.consultarDirectorio(usuario)
                    }
                    if (isInvitado)
                        binding.textoInstruccion.text =
                            getString(R.string.operaciones_texto_instruccion_invitado)
                }
            }
        }
        // Movilnet here is prepaid only. Prepago is checked, the radio group is disabled and
        // postpago is hidden, so getSelectedTipo() returns PREPAGO for submitPayment.
        with(binding) {
            montoSpinner.setDatosSpinner(mainViewModel.dropdownDatos(TipoDropdown.MontosMovilnetPrepago))
            montoGroup.visibility = View.GONE

            tipoRadioGroup.setGroupEnabled(false)
            tipoRadioGroup.check(R.id.pagoServicioMovilnetTipoPrepago)
            tipoPostpago.visibility = View.GONE

            botonContinuar.onClick {
                bribeRaViewModel.consultarDeuda(mainViewModel.usuarioActual())
            }
            updateButtonsEnabled()
        }

        with(bribeRaViewModel) {
            // Any change in request state closes the progress indicator, whatever the outcome.
            estadoSolicitudLiveData.observe(viewLifecycleOwner) { mainActivity.dismissProgress() }
            resultadoDirectorioLiveData.observe(
                viewLifecycleOwner,
                LiveDataObserver { _, resultado ->
                    mainActivity.dismissProgress()
                    resultado.fold(
                        onSuccess = { directorio -> mainActivity.showDirectorio(directorio) },
                        onFailure = { error -> mainActivity.showError(error) }
                    )
                })
            mainViewModel.errorCounterView.observe(
                viewLifecycleOwner,
                LiveDataObserver { _, counter -> showErrorAlert(counter) })
            // A null beneficiary clears the label to an empty string.
            beneficiario.observe(viewLifecycleOwner) { clientData ->
                val descripcion =
                    if (clientData != null) getString(
                        R.string.formatoPagoServicioNombreCodigo,
                        clientData.nombre,
                        clientData.idUsuario
                    ) else ""
                binding.nombreFrecuente.text = descripcion
            }
            // A successful debt query goes straight to submitPayment with the returned amount,
            // which may be null.
            resultadoConsultaDeudaLiveData.observe(
                viewLifecycleOwner,
                LiveDataObserver { _, resultado ->
                    mainActivity.dismissProgress()
                    resultado.fold(
                        onSuccess = { montoDeuda -> submitPayment(montoDeuda) },
                        onFailure = { error -> mainActivity.showError(error) }
                    )
                })
        }
        // The listener is tied to viewLifecycleOwner, so it is removed with the view. A result
        // from the debt dialog only closes the progress indicator.
        parentFragmentManager.setFragmentResultListener(
            DeudaServicioDialogFragment.REQUEST_KEY,
            viewLifecycleOwner
        ) { _, _ -> mainActivity.dismissProgress() }
    }

    /**
     * The getter builds a new list on each access. The tag must match the one checked in
     * onParserSelected.
     */
    override val parsers: List<ClipboardParser>
        get() {
            return listOf(
                ClipboardParser(
                    idTag = clipboardCelularTag,
                    formato = ClipboardParser.Formato.CELULAR_MOVILNET,
                    R.id.pagoServicioMovilnetNumeroTelefonoField
                )
            )
        }

    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == clipboardCelularTag) {
            // The pasted value is split into an area-code prefix and the rest. With a length of 4,
            // "12345678" gives "1234" and "5678". If the prefix is not in the Movilnet list,
            // nothing is filled in. A value shorter than the length becomes the whole prefix.
            val codigoAreaLen: Int = resources.getInteger(R.integer.codigo_area_len)
            val codigoAreaMovilnet: String? =
                resources.getStringArray(R.array.lista_codigos_celular_movilnet)
                    .find { it == valor.take(codigoAreaLen) }
            if (codigoAreaMovilnet != null) {
                binding.codigoTelefonoSpinner.selectItem(codigoAreaMovilnet)
                binding.numeroTelefonoField.setText(valor.drop(codigoAreaLen))
            }

        } else Log.e(TAG, "Id $idTag no definido")
    }

    /**
     * Guests cannot edit the phone number.
     */
    fun updateButtonsEnabled() {
        val enabled = !mainViewModel.usuarioActual().isInvitado
        with(binding) {
            codigoTelefonoSpinner.isEnabled = enabled
            numeroTelefonoLayout.isEnabled = enabled
        }
    }

    fun submitPayment(monto: Monto?) {
        val itemSeleccionado = binding.cuentaOrigenSpinner.itemActual
        // The source account must be an Objeto item holding a CuentaBancaria. Otherwise this
        // throws instead of navigating.
        if (itemSeleccionado !is CustomSpinnerTextView.Item.Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (itemSeleccionado.datos !is CuentaBancaria) {
            throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
        }
        val cuentaBancaria = itemSeleccionado.datos as CuentaBancaria
        // This joins the area code and number, the reverse of the split in onParserSelected.
        val telefonoEntrada =
            binding.codigoTelefonoSpinner.selectedString + binding.numeroTelefonoField.text
        val identificacionCliente = mainViewModel.usuarioActual().identificacion
        val descripcion = binding.descripcionField.text.toString()
        // The non-null assertion relies on a radio button being checked. It throws a
        // NullPointerException otherwise.
        val tipo = getSelectedTipo()!!.tipoServicio
        val checkBeneficiario = bribeRaViewModel.beneficiario.value != null
        val datosPagoServicio =
            PagoServicio(
                cuentaBancaria,
                telefonoEntrada,
                identificacionCliente,
                monto,
                descripcion = descripcion,
                tipoServicio = tipo,
                beneficiarioSeleccionado = checkBeneficiario
            )
        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")
        (mainActivity as MainActivity).hideProgress()
        val directions =
            ConfirmarPagoServicioMovilnetAction(
                datosPagoServicio
            )
        findNavController().safeNavigate(directions)
    }

    /**
     * A checked id of NO_ID or any unknown id maps to null.
     */
    fun getSelectedTipo(): PagoServicio.TipoMovilnet? =
        binding.tipoRadioGroup.checkedRadioButtonId.let {
            when (it) {
                R.id.pagoServicioMovilnetTipoPrepago -> PagoServicio.TipoMovilnet.PREPAGO
                R.id.pagoServicioMovilnetTipoPostpago -> PagoServicio.TipoMovilnet.POSTPAGO
                else -> null
            }
        }

    companion object {
        const val TAG = "PagoServicioMovilnetFragment"
        const val dialogMontoTag = "${TAG}:dialog_monto_digitel_postpago_tag"
        /**
         * The TAG prefix keeps this tag apart from other fragments' tags.
         */
        const val clipboardCelularTag = "${TAG}:clipboard_celular"
    }
}
