package net.gardaro.samfpagomovil.main.dortenex.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import databinding.FragmentPagoTarjetaTercerosOtroBinding
import delegates.ActivityListenerDelegate
import extensions.clearText
import extensions.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.EntriesFactory
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.BancosOperacionesInmediatas
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposIdentificaciones
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposTarjetas
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import viewbinding.FragmentViewBindingDelegate

/**
 * Clipboard capture, bank selection and personal data fields are restricted for guest users, and
 * the clipboard is also ignored once a beneficiary has been chosen.
 */
class PagoTarjetaTercerosOtroFragment : ClipboardParserFragment() {

  /**
   * This type is passed to both the beneficiary search and result processing, so both are handled
   * as payments to a third party at another bank.
   */
  private val tipo = PagoTarjeta.Tipo.TERCERO_OTRO_BANCO

  private val viewModel by activityViewModels<BancaMovilActivityViewModel>()

  // The binding is created through its static bind method, looked up by reflection
  private val binding: FragmentPagoTarjetaTercerosOtroBinding by FragmentViewBindingDelegate(
    this,
    FragmentPagoTarjetaTercerosOtroBinding::class.java.getMethod("a", View::class.java).let { bind ->
      { view: View -> bind.invoke(null, view) as FragmentPagoTarjetaTercerosOtroBinding }
    }
  )
  private val mainActivity: OnFragmentInteractionListenerMain by ActivityListenerDelegate(
    OnFragmentInteractionListenerMain::class.java
  )

  /**
   * This view model is scoped to this fragment, unlike viewModel, which is shared with the
   * activity.
   */
  private val pagoTarjetasViewModel by viewModels<PagoTarjetasViewModel>()

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(
      R.layout.fragment_pago_tarjeta_terceros_otro, container, false
    )
  }

  override fun onResume() {
    if (viewModel.usuario().isInvitado) {
      Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
      estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
    }
    if (pagoTarjetasViewModel.beneficiarioSeleccionado.value != null) {
      Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
      estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
    }
    // Both checks run before super.onResume(), so any change to estadoCaptura is already made when
    // the base implementation runs.
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    binding.focusTarget.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        val scrollView = requireActivity().findViewById<ScrollView>(
          R.id.home_scroll
        )
        scrollView.scrollToDescendant(v)
      }
    }

    binding.cuentaOrigenSpinner.apply {
      setDatosSpinner(viewModel.datosDropdown(CuentasNacionales))
      setOnItemSelectedListener { isErrorEnabled = false }
    }

    val usuario = viewModel.usuario()
    // Electronic-payment users without full access get a different instruction, and the
    // beneficiaries button is hidden with no click handler.
    if (usuario.isPagoElectronico && !viewModel.tieneAccesoCompleto()) {
      with(binding) {
        instruccionText.setText(
          getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
        )
        beneficiariosButton.visibility = View.GONE
      }
    } else {
      with(binding) {
        beneficiariosButton.setOnClick {
          pagoTarjetasViewModel.obtenerTiendas(usuario)
        }
      }
      if (usuario.isInvitado) {
        binding.instruccionText.setText(getString(R.string.operaciones_texto_instruccion_invitado))
      }
    }

    binding.bancoDestinoSpinner.setDatosSpinner(
      viewModel.datosDropdown(
        BancosOperacionesInmediatas(
          false,
          InstrumentoInmediato.Metodo.CUENTA
        )
      )
    )

    binding.tipoIdentificacionSpinner.apply {
      setDatosSpinner(viewModel.datosDropdown(TiposIdentificaciones))
      setOnItemSelectedListener { binding.identificacionLayout.isErrorEnabled = false }
    }

    binding.tipoTarjetaSpinner.apply {
      setDatosSpinner(viewModel.datosDropdown(TiposTarjetas))
      setSelectedItem(Tarjeta.Tipo.OTRA)
    }

    with(binding.tarjetaField) {
      // Card number formatting comes first; the second watcher only clears the card error once the
      // text changes.
      addTextChangedListener(CardNumberTextWatcher(this, false))
      addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
          binding.tarjetaLayout.isErrorEnabled = false
        }
      })
    }

    // Amounts are kept to 2 decimal places.
    binding.montoField.addTextChangedListener(
      DecimalTextWatcher(
        binding.montoField,
        2
      ) { amount -> if (amount.isZero()) "0," else null }
    )

    with(binding.buscarButton) {
      setOnClick {
        pagoTarjetasViewModel.buscarBeneficiario(tipo)
      }
    }

    setCamposHabilitados()

    pagoTarjetasViewModel.operacionCompletada.observe(viewLifecycleOwner) {
      limpiarCampos()
    }

    val alEncontrar = { _: Any? -> limpiarCampos() }
    val alFallar = { _: Any? -> binding.bancoDestinoSpinner.setSelectedPosition(0) }
    // A non-null search result clears the form. A null result only resets the destination bank to
    // its first entry.
    pagoTarjetasViewModel.resultadoBusqueda.observe(
      viewLifecycleOwner,
      LiveDataObserver { resultado -> if (resultado != null) alEncontrar(resultado) else alFallar(resultado) }
    )

    viewModel.resultadoOperacion.observe(viewLifecycleOwner, LiveDataObserver { resultado ->
      pagoTarjetasViewModel.procesarResultado(resultado, tipo)
    })

    // The search button is hidden while a beneficiary is selected.
    pagoTarjetasViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { beneficiario ->
      binding.buscarButton.visibility = if (beneficiario != null) View.GONE else View.VISIBLE
    }
  }

  override val parsers: List<ClipboardParser>
    get() = listOf(
      ClipboardParser(
        clipboardBancoTag,
        // Bank code: four digits starting with 0
        ClipboardParser.Formato(
          Regex("\\b(0\\d{3})\\b"),
          { s -> "$s*".padEnd(20, '0') },
          { codigo -> viewModel.indiceBancoOperacion(codigo, InstrumentoInmediato.Metodo.CUENTA, false) > 0 }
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

  override fun onParserSelected(idTag: String, valor: String) {
    when (idTag) {
      // This uses the same lookup arguments as the parser's check, so an accepted code selects the
      // position that was validated.
      clipboardBancoTag -> binding.bancoDestinoSpinner.setSelectedPosition(
        viewModel.indiceBancoOperacion(
          valor,
          InstrumentoInmediato.Metodo.CUENTA,
          false)
      )
      clipboardIdentificacionTag -> {
        // The first character selects the identification type and the rest becomes the number, so
        // "X12345678" fills type 'X' and the field "12345678". An empty value would throw on
        // first(). If no enabled type matches, both fields are left untouched.
        val tipoIdentificacion = EntriesFactory.getTiposHabilitados(Identificacion.Tipo)
          .find { tipo -> tipo.literal == valor.first() }
        if (tipoIdentificacion != null) {
          binding.tipoIdentificacionSpinner.setSelectedItem(tipoIdentificacion)
          binding.identificacionField.setText(valor.drop(1))
        }
      }
      clipboardTarjetaTag -> binding.tarjetaField.setText(valor)
      clipboardMontoTag -> binding.montoField.setText(valor)
      else -> Log.e(TAG, "Id $idTag no definido")
    }
  }

  /**
   * Only destination and beneficiary data are locked for guests. The origin account, amount and
   * description stay editable.
   */
  private fun setCamposHabilitados() {
    val enabled = !viewModel.usuario().isInvitado
    binding.bancoDestinoSpinner.isEnabled = enabled
    binding.nombreLayout.isEnabled = enabled
    binding.tipoIdentificacionSpinner.isEnabled = enabled
    binding.identificacionLayout.isEnabled = enabled
    binding.tarjetaLayout.isEnabled = enabled
  }

  /**
   * Every field is re-enabled and its error cleared first. setCamposHabilitados() then runs last
   * so guests end with the restricted fields disabled again. Calling it earlier would let the
   * unconditional isEnabled = true win.
   */
  private fun limpiarCampos() {
    with(binding) {
      cuentaOrigenSpinner.isErrorEnabled = false
      with(bancoDestinoSpinner) {
        isEnabled = true
        setSelectedPosition(0)
        isErrorEnabled = false
      }
      with(nombreLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      nombreField.clearText()
      with(tipoIdentificacionSpinner) {
        isEnabled = true
        setSelectedPosition(0)
      }
      with(identificacionLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      identificacionField.clearText()
      // This resets to position 0, not to the Tarjeta.Tipo.OTRA item chosen in onViewCreated.
      tipoTarjetaSpinner.setSelectedPosition(0)
      with(tarjetaLayout) {
        isEnabled = true
        isErrorEnabled = false
      }
      tarjetaField.clearText()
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

  companion object {
    private val TAG = "PagoTarjetaTercerosOtroFragment"
    private val clipboardBancoTag = "$TAG:clipboard_banco"
    private val clipboardIdentificacionTag = "$TAG:clipboard_identificacion"
    private val clipboardTarjetaTag = "$TAG:clipboard_tarjeta"
    private val clipboardMontoTag = "$TAG:clipboard_monto"
  }
}
