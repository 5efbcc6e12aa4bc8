package net.gardaro.samfpagomovil.main.bribera.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.delegate.ActivityListenerDelegate
import app.extensions.hideKeyboard
import app.extensions.onClick
import app.extensions.safeNavigate
import app.ui.fragment.FragmentViewBinding
import kotlin.math.ceil
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioMovistarBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoServicioMovistarFragment : ClipboardParserFragment() {

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    val bribeRaViewModel: BribeRaViewModel by viewModels()

    // The binding's bind method is looked up by its compiled name
    val binding: FragmentPagoServicioMovistarBinding by FragmentViewBinding(
        this,
        FragmentPagoServicioMovistarBinding::class.java.getMethod("a", View::class.java).let { bind ->
            { view: View -> bind.invoke(null, view) as FragmentPagoServicioMovistarBinding }
        }
    )

    val mainActivity: OnFragmentInteractionListenerMain by ActivityListenerDelegate(
        OnFragmentInteractionListenerMain::class.java
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pago_servicio_movistar, container, false)
    }

    /**
     * Guest users never get clipboard capture. Neither check here sets the state back, so once
     * disabled it stays disabled.
     */
    override fun onResume() {
        if (mainViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        // With a beneficiary selected, a pasted number is not offered.
        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        // The state is set before super.onResume() runs.
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.layoutPagoServicioMovistar.onFocusChangeListener =
            View.OnFocusChangeListener { _, _ -> requireActivity().hideKeyboard() }
        binding.cuentaOrigenSpinner.apply {
            setDatosSpinner(mainViewModel.dropdownDatos(TipoDropdown.CuentasNacionales))
            setOnItemSelectedListener { getSelectedTipo()?.also { tipo -> } }
        }
        binding.planRadioGroup.setOnCheckedChangeListener { _, _ -> }
        // The service spinner starts disabled. Its selection, together with a checked plan,
        // determines getSelectedTipo().
        with(binding.servicioSpinner) {
            isEnabled = false
            setOnItemSelectedListener { getSelectedTipo()?.also { tipo -> } }
            setDatosSpinner(mainViewModel.dropdownDatos(TipoDropdown.TiposServicioMovistar(false)))
        }
        val usuario = mainViewModel.usuarioActual()
        with(usuario) {
            when {
                // Electronic-payment users in national currency get their own instruction text and
                // no directory button. Others keep the button, and guests get the guest text.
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
        with(binding) {
            montoSpinner.setDatosSpinner(mainViewModel.dropdownDatos(TipoDropdown.MontosMovistarPrepago))
            montoGroup.visibility = View.GONE

            botonContinuar.onClick { bribeRaViewModel.consultarDeuda(usuario) }
            // Guests cannot edit the number.
            numeroLayout.isEnabled = !mainViewModel.usuarioActual().isInvitado
        }

        with(bribeRaViewModel) {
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
            beneficiario.observe(viewLifecycleOwner) { clientData ->
                val descripcion =
                    if (clientData != null) getString(
                        R.string.formatoPagoServicioNombreCodigo,
                        clientData.nombre,
                        clientData.idUsuario
                    ) else ""
                binding.nombreFrecuente.text = descripcion
            }
            resultadoConsultaDeudaLiveData.observe(
                viewLifecycleOwner,
                LiveDataObserver { _, resultado ->
                    mainActivity.dismissProgress()
                    // A successful debt query navigates straight to confirmation with the returned
                    // amount, which may be null.
                    resultado.fold(
                        onSuccess = { montoDeuda -> submitPayment(montoDeuda) },
                        onFailure = { error -> mainActivity.showError(error) }
                    )
                })
        }
        // The listener is scoped to viewLifecycleOwner. A debt dialog result only closes the
        // progress indicator.
        parentFragmentManager.setFragmentResultListener(
            DeudaServicioDialogFragment.REQUEST_KEY,
            viewLifecycleOwner
        ) { _, _ -> mainActivity.dismissProgress() }
    }

    override val parsers: List<ClipboardParser>
        get() {
            return listOf(
                ClipboardParser(
                    idTag = clipboardCelularTag,
                    formato = ClipboardParser.Formato.CELULAR_MOVISTAR,
                    R.id.pagoServicioMovistarNumeroField
                )
            )
        }

    override fun onParserSelected(idTag: String, valor: String) {
        if (idTag == clipboardCelularTag) {
            // Unlike Movilnet, the whole pasted value goes into a single field, with no area-code
            // split.
            binding.numeroField.setText(valor)
        } else Log.e(TAG, "Id $idTag no definido")
    }

    fun submitPayment(monto: Monto?) {
        val itemSeleccionado = binding.cuentaOrigenSpinner.itemActual
        // The source account must be an Objeto item holding a CuentaBancaria. Otherwise this
        // throws.
        if (itemSeleccionado !is CustomSpinnerTextView.Item.Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        if (itemSeleccionado.datos !is CuentaBancaria) {
            throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
        }
        val cuentaBancaria = itemSeleccionado.datos as CuentaBancaria
        val numeroEntrada = binding.numeroField.text.toString()
        // No client identification is sent for Movistar. The number field alone identifies the
        // line.
        val identificacionCliente = Identificacion.NULL
        val descripcion = binding.descripcionField.text.toString()
        // This throws a NullPointerException unless a plan is checked and the service spinner
        // holds a TipoMovistar.
        val tipo = getSelectedTipo()!!.tipoServicio
        val checkBeneficiario = bribeRaViewModel.beneficiario.value != null
        val datosPagoServicio =
            PagoServicio(
                cuentaBancaria,
                numeroEntrada,
                identificacionCliente,
                monto,
                descripcion = descripcion,
                tipoServicio = tipo,
                beneficiarioSeleccionado = checkBeneficiario
            )
        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")
        val directions =
            ConfirmarPagoServicioMovistarAction(
                datosPagoServicio
            )
        findNavController().safeNavigate(directions)
    }

    fun getSelectedTipo(): PagoServicio.TipoMovistar? =
        binding.planRadioGroup.checkedRadioButtonId.let {
            // With no plan checked the result is null, whatever the spinner holds.
            if (it != RadioGroup.NO_ID) {
                val item = binding.servicioSpinner.itemSeleccionado
                // The nullable type check also matches null datos, so a null entry yields null
                // too.
                if (item is CustomSpinnerTextView.Item.Objeto && item.datos is PagoServicio.TipoMovistar?)
                    item.datos as PagoServicio.TipoMovistar?
                else null
            } else null
        }

    companion object {
        const val TAG = "PagoServicioMovistarFragment"
        const val dialogMontoTag = "${TAG}:dialog_monto_movistar_postpago_tag"
        /**
         * The TAG prefix keeps this tag distinct from other fragments' tags.
         */
        const val clipboardCelularTag = "${TAG}:clipboard_celular"

        // Luhn check digit: doubles every second digit starting from the rightmost one
        @JvmStatic
        fun computeCheckDigit(numero: String): Char {
            // For "7992739871", the doubled digits (rightmost first) 1, 8, 3, 2, 9 give 2, 7, 6,
            // 4, 9. The other digits add 39, for a total of 67, so the check digit is 70 - 67 = 3.
            // An empty string gives '0'.
            var sum = 0
            var alternar = false
            for (index in numero.lastIndex downTo 0) {
                // A non-digit character makes digitToInt throw IllegalArgumentException.
                var digit = numero[index].digitToInt()
                if (!alternar) digit += digit
                // A doubled digit above 9 adds its digit sum, so 16 adds 1 + 6 = 7.
                if (digit > 9) sum += (digit / 10) + digit % 10 else sum += digit
                alternar = !alternar
            }
            // This is the distance up to the next multiple of 10. A sum of 60 gives 0, not 10.
            sum = 10 * ceil(sum / 10.0).toInt() - sum
            if (sum !in 0..9) throw IllegalArgumentException("Int $sum is not a decimal digit")
            return (sum + '0'.code).toChar()
        }
    }
}
