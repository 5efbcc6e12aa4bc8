/*
 * Collects a Movistar mobile payment (source account, plan, service, number, amount and
 * description) and sends a PagoServicio to the confirmation screen. Unlike the Movilnet form, the
 * user picks the plan, and the plan refills the service spinner. Most click, selection, observer
 * and fragment-result logic is handed to handler objects built with this fragment and an int.
 * Clipboard capture is turned off in onResume for guests or once a beneficiary is chosen;
 * otherwise a copied number goes straight to the number field. The companion also holds a Luhn
 * check-digit helper.
 */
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
import androidx.core.os.bundleOf
import app.dispatch2.DeudaServicioDialogFragment
import app.dispatch2.MovistarClickHandler
import app.dispatch2.PagoServicioMovistarHandler
import app.dispatch2.PagoServicioMovistarListener
import app.extensions.setOnClick
import app.ui.binding.PagoServicioMovistarBinding
import delegate.ActivityResultOutcome
import viewbinding.viewBinding
import kotlin.math.ceil
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.bribera.viewmodel.observarResultado
import net.gardaro.samfpagomovil.main.bribera.viewmodel.recibirBeneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoServicioMovistarFragment : ClipboardParserFragment() {

    val mainViewModel: BancaMovilActivityViewModel by activityViewModels()

    val bribeRaViewModel: BribeRaViewModel by viewModels()

    val binding by viewBinding<PagoServicioMovistarBinding>()

    val mainActivity: OnFragmentInteractionListenerMain by ActivityResultOutcome(
        OnFragmentInteractionListenerMain::class.java
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pago_servicio_movistar, container, false)
    }

    /**
     * Set before super.onResume() so the base class resumes with capture already disabled; nothing
     * here turns it back on.
     */
    override fun onResume() {
        if (mainViewModel.usuarioActual().isInvitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        if (bribeRaViewModel.beneficiario.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.cuentaOrigenSpinner.apply {
            setDatosSpinner(mainViewModel.dropdownDatos<Any>(TipoDropdown.CuentasNacionales))
            onItemSelectedListener = PagoServicioMovistarListener(this@PagoServicioMovistarFragment, 1)
        }
        // A plan lists its services; a prepaid one recharges an amount of the list
        // (CheckedChangeListener kind 4).
        binding.planRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            val prepago = checkedId == R.id.pagoServicioMovistarPlanPrepago
            // Checking any plan enables the service spinner and refills it with that plan's
            // services, prepaid or not, replacing the previous selection's list.
            binding.servicioSpinner.isEnabled = true
            binding.servicioSpinner.setDatosSpinner(mainViewModel.dropdownDatos<Any>(TipoDropdown.TiposServicioMovistar(prepago)))
            binding.montoGroup.visibility = if (prepago) View.VISIBLE else View.GONE
            binding.botonContinuar.setText(if (prepago) R.string.pago_servicio_movistar_boton_continuar_directo else R.string.pago_servicio_movistar_boton_continuar_consulta)
        }
        with(binding.servicioSpinner) {
            // Starts disabled, holding the non-prepaid service list, until a plan is checked.
            isEnabled = false
            onItemSelectedListener = PagoServicioMovistarListener(this@PagoServicioMovistarFragment, 0)
            setDatosSpinner(mainViewModel.dropdownDatos<Any>(TipoDropdown.TiposServicioMovistar(false)))
        }
        val usuario = mainViewModel.usuarioActual()
        with(usuario) {
            when {
                // Electronic-payment users in national currency get their own instructions and no
                // directory button.
                isPagoElectronico && !mainViewModel.esMonedaExtranjera() -> {
                    binding.textoInstruccion.text =
                        getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
                    binding.botonDirectorio.visibility = View.GONE
                }

                else -> {
                    // The directory click goes through a MovistarClickHandler built with the
                    // current user.
                    binding.botonDirectorio.setOnClick { MovistarClickHandler(this@PagoServicioMovistarFragment, usuario, 0)(this) }
                    if (isInvitado)
                        binding.textoInstruccion.text =
                            getString(R.string.operaciones_texto_instruccion_invitado)
                }
            }
        }
        with(binding) {
            // Amounts are loaded but stay hidden until the prepaid plan is checked.
            montoSpinner.setDatosSpinner(mainViewModel.dropdownDatos<Any>(TipoDropdown.MontosMovistarPrepago))
            montoGroup.visibility = View.GONE

            // The continue click goes to a second MovistarClickHandler with the same user.
            botonContinuar.setOnClick { MovistarClickHandler(this@PagoServicioMovistarFragment, usuario, 1)(this) }
            // Guests cannot type a number.
            numeroLayout.isEnabled = !mainViewModel.usuarioActual().isInvitado
        }

        bribeRaViewModel.recibirBeneficiario(viewLifecycleOwner, mainViewModel)
        with(bribeRaViewModel) {
            // Each LiveData gets its own PagoServicioMovistarHandler: one for the request state, a
            // success and a failure handler for the directory, one for the beneficiary, and a
            // success and a failure handler for the debt query.
            estadoSolicitudLiveData.observe(viewLifecycleOwner, PagoServicioMovistarHandler(this@PagoServicioMovistarFragment, 5))
            resultadoDirectorioLiveData.observarResultado(viewLifecycleOwner, PagoServicioMovistarHandler(this@PagoServicioMovistarFragment, 6), PagoServicioMovistarHandler(this@PagoServicioMovistarFragment, 7))
            beneficiario.observe(viewLifecycleOwner, PagoServicioMovistarHandler(this@PagoServicioMovistarFragment, 0))
            resultadoConsultaDeudaLiveData.observarResultado(viewLifecycleOwner, PagoServicioMovistarHandler(this@PagoServicioMovistarFragment, 1), PagoServicioMovistarHandler(this@PagoServicioMovistarFragment, 2))
        }
        // The debt dialog is shown on childFragmentManager; the amount chosen goes to confirmation.
        childFragmentManager.setFragmentResultListener(
            DeudaServicioDialogFragment.REQUEST_KEY,
            viewLifecycleOwner,
            PagoServicioMovistarListener(this, 0)
        )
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
            // The copied value fills the field as is; unlike the Movilnet form, no area code is
            // split off.
            binding.numeroField.setText(valor)
        } else Log.e(TAG, "Id $idTag no definido")
    }

    fun submitPayment(monto: Monto) {
        // The source account must be a CuentaBancaria. Otherwise this throws.
        val cuentaBancaria = binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
        // Non-digits are dropped, so a copied or typed value such as "12-34 56" becomes "123456".
        val numeroEntrada = binding.numeroField.text.toString().filter { it.isDigit() }
        // No client identification is sent here, whereas the Movilnet form sends the user's.
        val identificacionCliente = Identificacion.NULL
        val descripcion = binding.descripcionField.text.toString()
        // Throws if no plan is checked or the service item is not a TipoMovistar, because
        // getSelectedTipo() then returns null.
        val tipo = getSelectedTipo()!!.tipoServicio
        val checkBeneficiario = bribeRaViewModel.beneficiario.value != null
        val datosPagoServicio =
            PagoServicio(
                cuentaBancaria,
                numeroEntrada,
                identificacionCliente,
                monto,
                descripcion = descripcion,
                tipoPagoServicio = tipo,
                isBeneficiarioAfiliado = checkBeneficiario
            )
        Log.v(TAG, "datosPagoServicio: $datosPagoServicio")
        findNavController().navigate(R.id.action_confirmarPagoServicioMovistar, bundleOf("datosPagoServicio" to datosPagoServicio))
    }

    fun getSelectedTipo(): PagoServicio.TipoMovistar? =
        binding.planRadioGroup.checkedRadioButtonId.let {
            // The checked plan only gates the result; the type itself is the selected service
            // item.
            if (it != RadioGroup.NO_ID) {
                // Null when the spinner holds no TipoMovistar.
                binding.servicioSpinner.peekItem<Any>() as? PagoServicio.TipoMovistar
            } else null
        }

    companion object {
        const val TAG = "PagoServicioMovistarFragment"
        const val dialogMontoTag = "${TAG}:dialog_monto_movistar_postpago_tag"
        const val clipboardCelularTag = "${TAG}:clipboard_celular"

        // Luhn check digit: doubles every second digit starting from the rightmost one
        @JvmStatic
        fun computeCheckDigit(numero: String): Char {
            // Each doubled value above 9 adds its two digits, so 8 doubled to 16 adds 7. Example:
            // "7992739871" sums to 67, and the next multiple of ten is 70, so the result is '3'; a
            // sum of exactly 70 gives '0'. A non-digit character makes digitToInt() throw.
            var sum = 0
            var alternar = false
            for (index in numero.lastIndex downTo 0) {
                var digit = numero[index].digitToInt()
                if (!alternar) digit += digit
                if (digit > 9) sum += (digit / 10) + digit % 10 else sum += digit
                alternar = !alternar
            }
            // Distance from the sum up to the next multiple of ten, which lies in 0..9 for any
            // non-negative sum.
            sum = 10 * ceil(sum / 10.0).toInt() - sum
            if (sum !in 0..9) throw IllegalArgumentException("Int $sum is not a decimal digit")
            // Adds the digit to '0''s code to get its character.
            return (sum + '0'.code).toChar()
        }
    }
}
