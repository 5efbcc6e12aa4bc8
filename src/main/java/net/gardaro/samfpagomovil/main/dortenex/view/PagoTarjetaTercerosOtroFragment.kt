/*
 * A form for paying a third party's card at another bank. It inflates its layout and fills the
 * dropdowns from the activity-shared BancaMovilActivityViewModel. It then hands the continue
 * button and the LiveData from both view models to numbered PagoTarjetaTercerosOtroCallback
 * instances. Four clipboard parsers spot a bank code, an identification, a card number and an
 * amount, and onParserSelected writes each match into its field. Guest users get the recipient
 * fields disabled and clipboard capture turned off. All view access goes through the binding
 * getter, so it only works while the fragment's view exists.
 */
package net.gardaro.samfpagomovil.main.dortenex.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dortenex.ui.PagoTarjetaTercerosOtroCallback
import app.dortenex.ui.PagoTarjetaTercerosOtroSpinnerListener
import app.extensions.clearText
import app.extensions.setOnClick
import app.ui.binding.OtherBankCardPaymentBinding
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.BancosOperacionesInmediatas
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposIdentificaciones
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposTarjetas
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta

class PagoTarjetaTercerosOtroFragment : ClipboardParserFragment() {

  /**
   * Passed with the current user to cargarDirectorio when the directory button is pressed.
   */
  val tipoPago = PagoTarjeta.Tipo.TERCERO_OTRO_BANCO

  /**
   * Shared with the activity. It supplies the current user, every dropdown's data, the bank index
   * lookup and the beneficiarioSeleccionado events.
   */
  val bancaViewModel by activityViewModels<BancaMovilActivityViewModel>()

  // The binding is created through its static bind method, looked up by reflection
  val binding: OtherBankCardPaymentBinding
    get() = OtherBankCardPaymentBinding.bind(requireView())
  /**
   * The property and this function both re-run bind on requireView() on every access. requireView
   * throws IllegalStateException before onCreateView returns a view or after the view is
   * destroyed.
   */
  fun binding() = binding
  /**
   * The cast throws ClassCastException if the host activity does not implement
   * OnFragmentInteractionListenerMain.
   */
  private val mainActivity: OnFragmentInteractionListenerMain
    get() = requireActivity() as OnFragmentInteractionListenerMain

  /**
   * This view model is scoped to this fragment, unlike bancaViewModel, which is shared with the
   * activity.
   */
  val pagoTarjetasViewModel by viewModels<PagoTarjetasViewModel>()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    // The view is inflated without attaching it to the container; the binding later binds to this
    // root.
    return inflater.inflate(
      R.layout.fragment_pago_tarjeta_terceros_otro, container, false
    )
  }

  /**
   * The two checks are independent, and either one disables capture. This method only ever
   * disables capture, and it does so before the base class's onResume runs.
   */
  override fun onResume() {
    if (bancaViewModel.usuarioActual().isInvitado) {
      Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
      estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
    }
    if (pagoTarjetasViewModel.beneficiario.value != null) {
      Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
      estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
    }
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // When the payment block gains focus, the root scroll view scrolls so that block is visible.
    binding.layoutCardPayment.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        val scrollView = binding.root
        scrollView.scrollToDescendant(v)
      }
    }

    binding.cuentaOrigenSpinner.apply {
      setDatosSpinner(bancaViewModel.dropdownDatos(CuentasNacionales))
      onItemSelectedListener = PagoTarjetaTercerosOtroSpinnerListener(this@PagoTarjetaTercerosOtroFragment, 0)
    }

    val usuario = bancaViewModel.usuarioActual()
    // Electronic-payment users get a different instruction text and no directory button. All other
    // users get the button, and guests among them get the guest instruction.
    if (usuario.isPagoElectronico) {
      with(binding) {
        textoInstruccion.setText(
          getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
        )
        botonDirectorio.visibility = View.GONE
      }
    } else {
      with(binding) {
        botonDirectorio.setOnClick {
          // The directory load is passed as the accion lambda, capturing this usuario and
          // tipoPago.
          bancaViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", requireActivity(),
            accion = { pagoTarjetasViewModel.cargarDirectorio(usuario, tipoPago) })
        }
      }
      if (usuario.isInvitado) {
        binding.textoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_invitado))
      }
    }

    // This list uses the same false and CUENTA arguments that onParserSelected passes to
    // indiceBancoOperacion.
    binding.bancoDestinoSpinner.setDatosSpinner(
      bancaViewModel.dropdownDatos<Any>(
        BancosOperacionesInmediatas(
          false,
          InstrumentoInmediato.Metodo.CUENTA
        )
      )
    )

    binding.tipoIdentificacionSpinner.apply {
      setDatosSpinner(bancaViewModel.dropdownDatos(TiposIdentificaciones))
      // Choosing any identification type clears the identification field's error.
      setOnItemSelectedListener { binding.identificacionLayout.isErrorEnabled = false }
    }

    binding.tipoTarjetaSpinner.apply {
      setDatosSpinner(bancaViewModel.dropdownDatos(TiposTarjetas))
      seleccionarItem(Tarjeta.Tipo.OTRA)
    }

    with(binding.tarjetaPagarField) {
      // Two watchers run on the card field. The first formats the number, and the second clears
      // the layout error after every edit.
      addTextChangedListener(CardNumberTextWatcher(this, false))
      addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
          binding.tarjetaPagarLayout.isErrorEnabled = false
        }
      })
    }

    // The amount takes two decimals. The trailing lambda always returns true.
    binding.montoField.addTextChangedListener(
      DecimalTextWatcher(
        binding.montoField,
        2
      ) { true }
    )

    with(binding.botonContinuar) {
      setOnClick {
        PagoTarjetaTercerosOtroCallback(this@PagoTarjetaTercerosOtroFragment, 5)(this)
      }
    }

    // This runs after the spinners are filled, so guests see the recipient fields disabled from
    // the start.
    setCamposHabilitados()

    // A beneficiary picked from the directory fills the form and locks its fields.
    pagoTarjetasViewModel.beneficiario.observe(viewLifecycleOwner) { beneficiario ->
      PagoTarjetaTercerosOtroCallback(this, 2)(beneficiario)
    }
    // The directory (LDIR): its progress, then the list to pick from, or the bank's error.
    pagoTarjetasViewModel.cargando.observe(viewLifecycleOwner) { PagoTarjetaTercerosOtroCallback(this, 6)(it) }
    // The value is reset to null before it is handled, so a result is processed once and not
    // replayed when the observer re-attaches. The reset fires this observer again, and the null
    // check ignores it.
    pagoTarjetasViewModel.directorio.observe(viewLifecycleOwner) { resultado ->
      if (resultado != null) {
        pagoTarjetasViewModel.directorio.value = null
        resultado.onSuccess { PagoTarjetaTercerosOtroCallback(this, 7)(it) }.onFailure { PagoTarjetaTercerosOtroCallback(this, 0)(it) }
      }
    }
    // A null event, or a consume() that returns null, does nothing. A non-null payload that is not
    // a Beneficiario throws ClassCastException at the cast.
    bancaViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
      (evento?.consume() as Beneficiario?)?.let { PagoTarjetaTercerosOtroCallback(this, 1)(it) }
    }
  }

  /**
   * A new list is built on each access. The bank pattern needs a standalone four-digit group
   * starting with 0. For example, "ref 0134 x" yields "0134", but "10134" yields nothing because
   * no word boundary precedes its 0. Both of its lambdas return their input unchanged.
   */
  override val parsers: List<ClipboardParser>
    get() = listOf(
      ClipboardParser(
        clipboardBancoTag,
        // Bank code: four digits starting with 0
        ClipboardParser.Formato(
          Regex("\\b(0\\d{3})\\b"),
          { s -> s },
          { codigo -> codigo }
        ),
        R.id.pagoTarjetaTercerosOtroBancoDestinoSpinnerDropdown
      ),
      ClipboardParser(
        clipboardIdentificacionTag,
        ClipboardParser.Formato.IDENTIFICACION,
        R.id.pagoTarjetaTercerosOtroIdentificacionField
      ),
      ClipboardParser(
        clipboardTarjetaTag,
        ClipboardParser.Formato.TDC,
        R.id.pagoTarjetaTercerosOtroTarjetaPagarField
      ),
      ClipboardParser(
        clipboardMontoTag,
        ClipboardParser.Formato.MONTO_BS,
        R.id.pagoTarjetaTercerosOtroMontoField
      )
    )

  /**
   * Each tag matches one parser above, and any other tag is only logged.
   */
  override fun onParserSelected(idTag: String, valor: String) {
    when (idTag) {
      clipboardBancoTag -> binding.bancoDestinoSpinner.setSelectedPosition(
        bancaViewModel.indiceBancoOperacion(
          valor,
          InstrumentoInmediato.Metodo.CUENTA,
          false)
      )
      clipboardIdentificacionTag -> {
        // The first character of the value is matched against each type's literal. For "X123",
        // where a type's literal is 'X', that type is selected and the field gets "123". If no
        // literal matches, nothing changes. An empty value makes first() throw
        // NoSuchElementException.
        val tipoIdentificacion = Identificacion.Tipo.entries
          .find { tipo -> tipo.literal == valor.first() }
        if (tipoIdentificacion != null) {
          binding.tipoIdentificacionSpinner.seleccionarItem(tipoIdentificacion)
          binding.identificacionField.setText(valor.drop(1))
        }
      }
      clipboardTarjetaTag -> binding.tarjetaPagarField.setText(valor)
      clipboardMontoTag -> binding.montoField.setText(valor)
      else -> Log.e(TAG, "Id $idTag no definido")
    }
  }

  /**
   * Only these five recipient controls follow the guest flag. The origin account, amount and
   * description are left as they are.
   */
  private fun setCamposHabilitados() {
    val enabled = !bancaViewModel.usuarioActual().isInvitado
    binding.bancoDestinoSpinner.isEnabled = enabled
    binding.nombreBeneficiarioLayout.isEnabled = enabled
    binding.tipoIdentificacionSpinner.isEnabled = enabled
    binding.identificacionLayout.isEnabled = enabled
    binding.tarjetaPagarLayout.isEnabled = enabled
  }

  /**
   * Every field is enabled first and cleared. The origin account keeps its selection and only
   * loses its error. The final setCamposHabilitados call then disables the recipient fields again
   * for guests. Without it, a guest would get editable fields after a reset. Amount and
   * description stay enabled for everyone.
   */
  fun limpiarCampos() {
    with(binding) {
      cuentaOrigenSpinner.isErrorEnabled = false
      with(bancoDestinoSpinner) {
        isEnabled = true
        setSelectedPosition(0)
        isErrorEnabled = false
      }
      with(nombreBeneficiarioLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      nombreBeneficiarioField.clearText()
      with(tipoIdentificacionSpinner) {
        isEnabled = true
        setSelectedPosition(0)
      }
      with(identificacionLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      identificacionField.clearText()
      // This resets to the Tarjeta.Tipo.OTRA item chosen in onViewCreated.
      tipoTarjetaSpinner.seleccionarItem(Tarjeta.Tipo.OTRA)
      with(tarjetaPagarLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      tarjetaPagarField.clearText()
      with(montoLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      montoField.clearText()
      with(descripcionLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      descripcionField.clearText()
    }
    setCamposHabilitados()
  }

  /**
   * The parser tags share the TAG prefix, and the same strings identify each parser in parsers and
   * onParserSelected.
   */
  companion object {
    val TAG = "PagoTarjetaTercerosOtroFragment"
    private val clipboardBancoTag = "$TAG:clipboard_banco"
    private val clipboardIdentificacionTag = "$TAG:clipboard_identificacion"
    private val clipboardTarjetaTag = "$TAG:clipboard_tarjeta"
    private val clipboardMontoTag = "$TAG:clipboard_monto"
  }
}
