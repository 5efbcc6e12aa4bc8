/*
 * Runs the form for a transfer to a third party at the same bank: the origin account, the
 * destination account, the beneficiary's name and identification, the amount and a description.
 * The fields can be filled by hand, from the clipboard parsers, from a beneficiary chosen in the
 * directory, or from a scanned QR. The amount is checked against the service limit as it is typed.
 * On submit, the form either asks the server for the beneficiary's name or goes straight to
 * confirmation. Results from both view models are observed in onViewCreated and handed to
 * TransferenciaFragmentCallback or TransferenciaUiListener, each picked by an integer code.
 */
package net.gardaro.samfpagomovil.main.transferencias.view

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dialog.DialogHelper
import app.dialog.AppUtils
import app.extensions.clearText
import app.extensions.setOnClick
import app.transferencias.callbacks.ActionConfirmarTransferenciaTercerosMismo
import app.transferencias.callbacks.TransferSameBankSubmitAction
import app.transferencias.callbacks.TransferenciaFragmentCallback
import app.transferencias.callbacks.TransferenciaUiListener
import app.ui.binding.TransferenciaTercerosMismoBinding
import com.skydoves.balloon.Balloon
import delegate.ActivityResultOutcome
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import viewbinding.viewBinding
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import app.transferencias.callbacks.TransferenciaTercerosMismoFragmentArgs

class TransferenciaTercerosMismoFragment : ClipboardParserFragment() {

	val binding by viewBinding<TransferenciaTercerosMismoBinding>()
	val activityViewModel by activityViewModels<BancaMovilActivityViewModel>()
	val transferenciasViewModel by viewModels<TransferenciasViewModel>()
	/**
	 * The code checks this value against LoginActivity and casts it to FragmentActivity and to
	 * Context, so the host must be both for those casts to succeed.
	 */
	val hostActivity by ActivityResultOutcome(BaseFragmentInteractionListener::class.java)
	/**
	 * The transfer type passed to cargarDirectorio; its metodo picks the service limit in
	 * validarMontoMaximo.
	 */
	val tipo = Transferencia.Tipo.TERCERO_BANESCO

	/**
	 * Holds the last amount tooltip so that a new error can dismiss it before showing its own.
	 */
	private var errorTooltip: Balloon? = null
	private val monedaArgs by navArgs<TransferenciaTercerosMismoFragmentArgs>()


	/**
	 * This is a getter, so the list is rebuilt on each read and the amount format follows the
	 * current moneda. Each parser's tag is matched again in onParserSelected, and its id is the
	 * field it targets.
	 */
	override val parsers get() = listOf(
		ClipboardParser(TAG_CLIPBOARD_CUENTA, ClipboardParser.Formato.CUENTA_BANESCO, R.id.transferenciaTercerosMismoCuentaDestinoField),
		ClipboardParser(TAG_CLIPBOARD_IDENTIFICACION, ClipboardParser.Formato.IDENTIFICACION, R.id.transferenciaTercerosMismoIdentificacionField),
		ClipboardParser(
			TAG_CLIPBOARD_MONTO,
			if (moneda == Moneda.BOLIVARES) {
				ClipboardParser.Formato.MONTO_BS
			} else {
				ClipboardParser.Formato.MONTO_USD
			},
			R.id.transferenciaTercerosMismoMontoField,
		),
	)

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
		inflater.inflate(R.layout.fragment_transferencia_terceros_mismo, container, false)

	/**
	 * Both checks set estadoCaptura before super.onResume() runs, so the disabled state is already
	 * in place when the base class resumes. Nothing in this method turns capture back on.
	 */
	override fun onResume() {

		if (activityViewModel.usuarioActual().isInvitado) {
			Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
			estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
		}
		val beneficiario = transferenciasViewModel.beneficiario.value
		if (beneficiario != null) {
			Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
			estadoCaptura = ClipboardParserFragment.EstadoCaptura.DESHABILITADA
		}
		super.onResume()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		// Read once here, so the directory listener and the submit action keep this value for the
		// life of the view.
		val esExtranjera = moneda.isExtranjera

		binding.root.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> }
		val datosCuentas = activityViewModel.dropdownDatos<CuentaBancaria>(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales)
		binding.cuentaOrigenSpinner.setDatosSpinner(datosCuentas)
		binding.cuentaOrigenSpinner.onItemSelectedListener = TransferenciaUiListener(this, 1)

		// If there is exactly one account and the currency is foreign, that account is preselected
		// and the spinner is locked. With national currency, a single account still has to be
		// picked by hand.
		if (datosCuentas.listaObjetos.size == 1 && moneda.isExtranjera) {
			binding.cuentaOrigenSpinner.setSelectedPosition(0)
			binding.cuentaOrigenSpinner.setErrorEnabled(false)
			binding.cuentaOrigenSpinner.setEnabled(false)
		}

		val usuarioActual = activityViewModel.usuarioActual()
		// Pago electronico
		if (usuarioActual.isPagoElectronico && !activityViewModel.esMonedaExtranjera()) {
			binding.textoInstruccion.text = getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional)
			binding.botonDirectorioNacional.visibility = View.GONE
			binding.grupoBotonesExtranjero.visibility = View.GONE
		} else {
			// Exactly one of the two directory entry points is shown, chosen by the screen's
			// currency.
			binding.botonDirectorioNacional.visibility = if (esExtranjera) View.GONE else View.VISIBLE
			binding.grupoBotonesExtranjero.visibility = if (esExtranjera) View.VISIBLE else View.GONE

			// The directory of this method in the screen's currency (LDIR), under the service of that currency.
			val listener: (View) -> Unit = {
				binding.root.requestFocus()
				activityViewModel.ejecutarComandoSinAccion(
					if (esExtranjera) TipoServicio.BANCA_MOVIL_EXTRANJERA else TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", requireActivity(),
					accion = { transferenciasViewModel.cargarDirectorio(usuarioActual, tipo, moneda) })
			}
			// Both buttons share one listener, and only one of them is visible at a time.
			binding.botonDirectorioExtranjero.setOnClick(listener)
			binding.botonDirectorioNacional.setOnClick(listener)

			// Invitado
			if (usuarioActual.isInvitado) {
				// Guests keep the directory buttons but get their own instruction text, which
				// replaces the default one.
				binding.textoInstruccion.text = getString(R.string.operaciones_texto_instruccion_invitado)
			}
		}

		// CUENTA
		if (esExtranjera) {
			// Foreign-currency transfers have no destination account field; only national ones get
			// the formatting watcher.
			binding.cuentaDestinoLayout.visibility = View.GONE
		} else {
			binding.cuentaDestinoField
				.addTextChangedListener(CardNumberTextWatcher(binding.cuentaDestinoField, true))
		}

		// NOMBRE
		binding.nombreBeneficiarioLayout.visibility =
			if (resources.getBoolean(R.bool.consultar_beneficiario_terceros_mismo_banco)) {
				// When the name is looked up on the server, as in confirmarTransferencia, the name
				// field is hidden and nothing is typed there.
				View.GONE
			} else {
				View.VISIBLE
			}


		// IDENTIFICACION
		binding.tipoIdentificacionSpinner.setDatosSpinner(
			activityViewModel.dropdownDatos<Identificacion.Tipo>(BancaMovilActivityViewModel.TipoDropdown.TiposIdentificaciones),
		)
		binding.tipoIdentificacionSpinner.onItemSelectedListener = TransferenciaUiListener(this, 0)

		// MONTO
		binding.montoField.addTextChangedListener(
		    DecimalTextWatcher(
		        binding.montoField, 2, ::validarMontoMaximo,
			),
		)

		//DESCRIPCION no requiere ningun Watcher

		// CONTINUAR
		binding.botonContinuar.setOnClick(TransferSameBankSubmitAction(this, esExtranjera))

		// Locks the beneficiary fields for guests once all the views are set up.
		updateFieldsEnabled()

		// Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
		// observeResult takes two callbacks, one for each outcome of the result.
		transferenciasViewModel.solicitud.observe(viewLifecycleOwner) { TransferenciaFragmentCallback(this, 7)(it) }
		transferenciasViewModel.nombreBeneficiario.observeResult(viewLifecycleOwner, TransferenciaFragmentCallback(this, 3), TransferenciaFragmentCallback(this, 4))
		transferenciasViewModel.directorio.observeResult(viewLifecycleOwner, TransferenciaFragmentCallback(this, 8), TransferenciaFragmentCallback(this, 9))
		transferenciasViewModel.beneficiario.observe(viewLifecycleOwner) { TransferenciaFragmentCallback(this, 0)(it) }
		// The beneficiary chosen in the directory (once) fills the form.
		activityViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { evento ->
			(evento?.consume() as Beneficiario?)?.let(TransferenciaFragmentCallback(this, 10))
		}

		// Dialog results are delivered under DialogHelper.requestKey to the same listener code as
		// the identification spinner.
		parentFragmentManager.setFragmentResultListener(DialogHelper.requestKey, viewLifecycleOwner, TransferenciaUiListener(this, 0))

		// QR part: a foreign-currency payment from a unified QR. The QR button opens the scanner;
		// the QR it reads (once) is kept, and the kept QR fills the form.
		view.findViewById<View>(R.id.transferenciaTercerosMismoBotonQR).setOnClick {
			// Opens the scanner with a scan type for foreign-currency transfers, passed as the
			// "tipoEscaneo" argument.
			findNavController().navigate(R.id.action_irEscanearCodigoQR, androidx.core.os.bundleOf("tipoEscaneo" to net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR.TRANSFERENCIA_MONEDA_EXTRANJERA))
		}
		// The message event is consumed, so a view re-created later does not handle the same
		// message again.
		activityViewModel.messageState.observe(viewLifecycleOwner) { evento -> evento.consume()?.let(TransferenciaFragmentCallback(this, 1)) }
		transferenciasViewModel.qrUnificado.observe(viewLifecycleOwner) { TransferenciaFragmentCallback(this, 2)(it) }
	}

	override fun onParserSelected(idTag: String, valor: String) {

		when (idTag) {
			TAG_CLIPBOARD_CUENTA -> {
				binding.cuentaDestinoField.setText(valor)
			}
			TAG_CLIPBOARD_IDENTIFICACION -> {
				// The first character picks the identification type and the rest is the number.
				// For example, "X123" with a Tipo whose literal is 'X' selects that type and
				// writes "123". With no match, both fields stay unchanged. The local tipo shadows
				// the fragment's tipo property.
				val tipo = Identificacion.Tipo.entries.firstOrNull { it.literal == valor.first() }
				if (tipo != null) {
					binding.tipoIdentificacionSpinner.seleccionarItem(tipo)
					binding.identificacionField.setText(valor.drop(1))
				}
			}
			TAG_CLIPBOARD_MONTO -> {
				binding.montoField.setText(valor)
			}
			else -> Log.e(TAG, "Id $idTag no definido")
		}
	}

	/**
	 * Consulta el beneficiario si esta habilitado; si no, navega a la vista de confirmacion.
	 * @param datosTransferencia Transferencia a confirmar.
	 */
	fun confirmarTransferencia(datosTransferencia: Transferencia) {
		// Consulta de beneficiario
		if (resources.getBoolean(R.bool.consultar_beneficiario_terceros_mismo_banco)) {
			val usuario = activityViewModel.usuarioActual()

			// With a LoginActivity host, the name is requested directly, without the BVCC command
			// wrapper.
			if (hostActivity is LoginActivity) {
				transferenciasViewModel.cargarNombreBeneficiario(usuario, datosTransferencia)
				return
			}

			// The service follows the currency of the transfer itself, not the screen's moneda.
			val tipoServicio = if (datosTransferencia.isMonedaExtranjera) {
				TipoServicio.BANCA_MOVIL_EXTRANJERA
			} else {
				TipoServicio.BANCA_MOVIL_NACIONAL
			}
			// The name query runs as the accion of the BVCC command under that service.
			activityViewModel.ejecutarComandoSinAccion(
				tipoServicio, "BVCC", hostActivity as FragmentActivity, accion = {
				transferenciasViewModel.cargarNombreBeneficiario(usuario, datosTransferencia)
			})
		} else {
			navigateToConfirmacion(datosTransferencia)
		}
	}

	/* Moneda seleccionada en la pantalla anterior */
	val moneda: Moneda get() = monedaArgs.moneda ?: Moneda.BOLIVARES

	/** Habilita los campos del beneficiario solo si el usuario no es invitado. */
	fun updateFieldsEnabled() {
		// Only the beneficiary fields depend on the guest flag; the amount and the description
		// stay editable.
		val habilitado = !activityViewModel.usuarioActual().isInvitado
		binding.cuentaDestinoLayout.isEnabled = habilitado
		binding.nombreBeneficiarioLayout.isEnabled = habilitado
		binding.tipoIdentificacionSpinner.isEnabled = habilitado
		binding.identificacionLayout.isEnabled = habilitado
	}

	/**
	 * Navega a la vista de confirmacion de la transferencia.
	 * @param datosTransferencia Transferencia a confirmar.
	 */
	fun navigateToConfirmacion(datosTransferencia: Transferencia) {
		Log.v(TAG, "datosTransferencia: $datosTransferencia")
		// Hides the keyboard before leaving, so it does not stay open over the confirmation
		// screen.
		AppUtils.hideKeyboard(requireActivity())
		val action = ActionConfirmarTransferenciaTercerosMismo(
			datosTransferencia,
		)
		findNavController().navigate(action)
	}

	val isBeneficiarioJuridico: Boolean
		get() = if (moneda.isExtranjera) {
			// In foreign currency the limit type comes from the signed-in user. In national
			// currency it comes from the selected identification type, so a type whose tipoPersona
			// is JURIDICO gives true and no selection gives false.
			activityViewModel.usuarioActual().isPersonaJuridica
		} else {
			val tipoIdentificacion = binding.tipoIdentificacionSpinner.peekItem<Identificacion.Tipo>()
			tipoIdentificacion?.tipoPersona == TipoPersona.JURIDICO
		}

	/** Restaura el estado inicial de los campos. */
	fun resetFields() {
		binding.cuentaOrigenSpinner.setErrorEnabled(false)

		binding.cuentaDestinoLayout.isEnabled = true
		binding.cuentaDestinoLayout.setErrorEnabled(false)
		binding.cuentaDestinoField.clearText()

		binding.nombreBeneficiarioLayout.isEnabled = true
		binding.nombreBeneficiarioLayout.setErrorEnabled(false)
		binding.nombreBeneficiarioField.clearText()

		binding.tipoIdentificacionSpinner.isEnabled = true
		// Returns the identification spinner to its first entry.
		binding.tipoIdentificacionSpinner.setSelectedPosition(0)

		binding.identificacionLayout.isEnabled = true
		binding.identificacionLayout.setErrorEnabled(false)
		binding.identificacionField.clearText()

		binding.montoLayout.isEnabled = true
		binding.montoLayout.setErrorEnabled(false)
		binding.montoField.clearText()

		binding.descripcionLayout.isEnabled = true
		binding.descripcionLayout.setErrorEnabled(false)
		binding.descripcionField.clearText()

		// Must run after the fields are re-enabled above; otherwise a guest would get editable
		// beneficiary fields after a reset.
		updateFieldsEnabled()
	}

	/**
	 * Called by the amount field's DecimalTextWatcher, which allows two decimals. A false result
	 * marks the input as invalid. If there is no limit for this method and currency, every amount
	 * is rejected without a tooltip.
	 */
	fun validarMontoMaximo(numero: BigDecimal): Boolean {

		// Obtiene el limite del servicio
		val limite = activityViewModel.limiteServicio(tipo.metodo, moneda) ?: return false
		// Picks the legal-entity or the natural-person maximum through isBeneficiarioJuridico.
		val monto = if (isBeneficiarioJuridico) limite.maxJuridico else limite.maxNatural

		// Valida el monto
		if (numero <= monto) return true

		Log.w(TAG, "Numero: $numero mayor que $monto")

		// Descarta un tooltip anterior
		errorTooltip?.takeIf { it.isShowing }?.dismiss()

		// Si el numero es erroneo, muestra un tooltip de error
		val text = getString(
			if (isBeneficiarioJuridico) {
				if (moneda.isExtranjera) {
					R.string.transferencia_terceros_mismo_edittext_monto_error_tooltip_juridico_origen
				} else {
					R.string.transferencia_terceros_mismo_edittext_monto_error_tooltip_juridico_destino
				}
			} else {
				if (moneda.isExtranjera) {
					R.string.transferencia_terceros_mismo_edittext_monto_error_tooltip_natural_origen
				} else {
					R.string.transferencia_terceros_mismo_edittext_monto_error_tooltip_natural_destino
				}
			},
		)
		errorTooltip = AppUtils
			.showTooltipError(hostActivity as Context, viewLifecycleOwner, binding.montoField, text)
			.also { dialog ->
				dialog.setOnBalloonDismissListener { }
			}

		return false
	}

	/** Funciones estaticas */
	companion object {
		/**
		 * The clipboard tags build on TAG, so they stay distinct from tags used by other screens.
		 */
		const val TAG = "TransferenciaTercerosMismoFragment"
		const val TAG_CLIPBOARD_CUENTA = "$TAG:clipboard_cuenta"
		const val TAG_CLIPBOARD_IDENTIFICACION = "$TAG:clipboard_identificacion"
		const val TAG_CLIPBOARD_MONTO = "$TAG:clipboard_monto"

		/**
		 * An extension declared in the companion, so callers need a fragment receiver. It writes
		 * the destination account, name and identification and then locks those fields, guest or
		 * not. The name is written only when it is not looked up on the server. resetFields
		 * enables the fields again.
		 */
		fun TransferenciaTercerosMismoFragment.prefillForm(
			cuenta: String,
			nombre: String,
			identificacion: Identificacion,
		) {
			binding.cuentaDestinoField.setText(cuenta)
			binding.cuentaDestinoLayout.isEnabled = false

			if (!resources.getBoolean(R.bool.consultar_beneficiario_terceros_mismo_banco)) {
				binding.nombreBeneficiarioField.setText(nombre)
			}
			binding.nombreBeneficiarioLayout.isEnabled = false

			// The type is selected before the number is written, so the number goes into the field
			// matching that type.
			binding.tipoIdentificacionSpinner.seleccionarItem(identificacion.tipo)
			binding.tipoIdentificacionSpinner.isEnabled = false

			binding.identificacionField.setText(identificacion.valor)
			binding.identificacionLayout.isEnabled = false
		}

	}

}
