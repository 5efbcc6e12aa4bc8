/*
 * Implements every listener of the fragment that pays third-party credit cards at other banks, as
 * one function object whose integer branch picks the action, so the fragment can build one
 * instance per listener. One branch prefills and locks the form from a chosen directory
 * beneficiary, and another rejects a beneficiary whose bank cannot be resolved. Another branch
 * validates the whole form on submit, then builds a PagoTarjeta and navigates to the confirmation
 * screen. The remaining branches report errors, show or hide the progress indicator, and open the
 * beneficiary directory or explain that it is empty. All branches read and write the fragment's
 * binding and its pagoTarjetasViewModel and bancaViewModel, so they must only run while the
 * fragment is attached, because requireActivity and getString are called freely.
 */
package app.dortenex.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.ui.binding.OtherBankCardPaymentBinding
import app.extensions.compareTo
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosOtroFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo
import net.gardaro.samfpagomovil.main.productos.model.validarLuhn
import androidx.fragment.app.FragmentActivity as DialogHost

/**
 * Callback del fragmento de pago de tarjetas de terceros en otros bancos;
 * [branch] elige la acción a ejecutar.
 */
class PagoTarjetaTercerosOtroCallback(
	val fragment: PagoTarjetaTercerosOtroFragment,
	val branch: Int
) : (Any?) -> Any {
	/**
	 * Each branch casts p1 to the one type it expects, so a mismatched argument fails with
	 * ClassCastException. Every branch returns Unit except branch 4, which returns a String, and
	 * that is why the declared result is Any.
	 */
	override fun invoke(p1: Any?): Any {
		when(branch) {
			0 -> {
				val value: SAMFException = p1 as SAMFException
				(fragment.requireActivity() as MainActivity).manejarError(value) { PagoTarjetaTercerosOtroCallback(fragment, 3)(it) }
				return Unit
			}
			1 -> {
				val value: Beneficiario = p1 as Beneficiario
				// The form is cleared before the new beneficiary is stored, so fields left over
				// from an earlier entry never mix with the new one.
				fragment.limpiarCampos()
				fragment.pagoTarjetasViewModel.beneficiario.value = value
				return Unit
			}
			2 -> {
				val value: Beneficiario? = p1 as Beneficiario?
				if (value == null) return Unit
				val entidadBancaria: String? = value.codigoBanco
				val nombre: String? = value.nombre
				val identificacion: Identificacion = value.identificacion
				val tarjeta: String? = value.numeroTarjetaDeCredito
				// orEmpty turns a missing card number into "", so detectarTipo always gets a
				// non-null string.
				val tipo: Tarjeta.Tipo = detectarTipo(tarjeta.orEmpty())
				val tarjeta2: String? = value.numeroTarjetaDeCredito
				// The bank is looked up among immediate-operation banks for the CUENTA method, and
				// the index decides the case: a nonzero index prefills, while 0 takes the
				// rejection path below.
				val dato: Int = fragment.bancaViewModel.indiceBancoOperacion(entidadBancaria, InstrumentoInmediato.Metodo.CUENTA, false)
				if (dato != 0) {
					fragment.binding().spinnerBancoDestino.run {
						setSelectedPosition(dato)
						setEnabled(false)
					}
					fragment.binding().edittextNombreBeneficiario.setText(nombre)
					fragment.binding().layoutNombreBeneficiario.setEnabled(false)
					fragment.binding().spinnerTipoIdentificacion.run {
						containsObject(identificacion.tipo)
						setEnabled(false)
					}
					fragment.binding().edittextIdentificacion.setText(identificacion.valor)
					fragment.binding().layoutIdentificacion.setEnabled(false)
					// The card type spinner is set from the detected type but, unlike the other
					// beneficiary fields, is not disabled.
					fragment.binding().spinnerTipoTarjeta.containsObject(tipo)
					fragment.binding().edittextTarjetaPagar.setText(tarjeta2)
					fragment.binding().layoutTarjetaPagar.setEnabled(false)
				} else {
					val main: DialogHost = fragment.requireActivity()
					val key: String = PagoTarjetaTercerosOtroFragment.TAG + ":BANCO_NO_DISPONIBLE"
					val value2: String =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_spinner_banco_destino_error_no_disponible_beneficiario)
					DialogHelper.showWarning(main, key, value2)
					// Resetting the beneficiary to null and clearing the fields together leaves
					// the form in the same state as when no beneficiary was ever picked.
					fragment.pagoTarjetasViewModel.beneficiario.value = null
					fragment.limpiarCampos()
				}
				return Unit
			}
			3 -> {
				val value: SAMFException = p1 as SAMFException
				val tag: String = PagoTarjetaTercerosOtroFragment.TAG
				Log.e(tag, value.toString(), value)
				val main: DialogHost = fragment.requireActivity()
				// The dialog key includes tipoPago.metodo, so the key differs from one payment
				// type to another.
				DialogHelper.showSamfError(main, tag + ":error_beneficiarios_" + fragment.tipoPago.metodo, value)
				return Unit
			}
			4 -> {
				val value: String = p1 as String
				val bancaOperacionInmediata: Banco.BancoOperacionInmediata? =
					fragment.bancaViewModel.bancosOperacionInmediata(false, null).find { it.codigo == value }
				// A code missing from the bank list still yields a readable label, for example
				// code 0999 becomes "Cód. banco: 0999".
				return bancaOperacionInmediata?.nombre ?: "C\u00f3d. banco: $value"
			}
			5 -> {
				val value: View = p1 as View
				val tag: String = PagoTarjetaTercerosOtroFragment.TAG
				// Every field is validated first, and each check stores both a message and a flag,
				// so that all errors are shown together instead of one per tap.
				val banderaNingunoSeleccionadoCuentaOrigenEstaActiva: Boolean =
					fragment.binding().spinnerCuentaOrigen.hasNoSelection()
				val errorCuentaOrigen: String =
					if (banderaNingunoSeleccionadoCuentaOrigenEstaActiva) fragment.getString(R.string.pago_tarjeta_terceros_otro_spinner_cuenta_origen_error_no_seleccionada) else ""
				val hasNoSelection: Boolean = fragment.binding().spinnerBancoDestino.hasNoSelection()
				val errorBancoDestino: String =
					if (hasNoSelection) fragment.getString(R.string.pago_tarjeta_terceros_otro_spinner_banco_destino_error_no_seleccionado) else ""
				val beneficiario: String = fragment.binding().edittextNombreBeneficiario.text.toString()
				val errorBeneficiario: String
				val beneficiarioConError: Boolean
				if (beneficiario.isBlank()) {
					errorBeneficiario =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_nombre_beneficiario_error_vacio)
					beneficiarioConError = true
				} else if (AppUtils.NAME_PATTERN.matches(beneficiario)) {
					errorBeneficiario = ""
					beneficiarioConError = false
				} else {
					errorBeneficiario =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_nombre_beneficiario_error_caracteres_invalidos)
					beneficiarioConError = true
				}
				val identificacionBeneficiario =
					fragment.binding().spinnerTipoIdentificacion.requireItemSeleccionado()
				if (identificacionBeneficiario !is CustomSpinnerTextView.Item.Objeto<*>) {
					throw ClassCastException("El item seleccionado no es un Objeto")
				}
				if (identificacionBeneficiario.datos !is Identificacion.Tipo) {
					throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName)
				}
				val literal: Char = identificacionBeneficiario.datos.literal
				val valor: String = fragment.binding().edittextIdentificacion.text.toString()
				val dato: Int =
					fragment.resources.getInteger(R.integer.identificacion_len_min)
				val errorIdentificacionBeneficiario: String
				val identificacionConError: Boolean
				if (valor.isBlank()) {
					errorIdentificacionBeneficiario =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_identificacion_error_vacio)
					identificacionConError = true
				} else if (valor.length < dato) {
					errorIdentificacionBeneficiario = fragment.getString(
						R.string.pago_tarjeta_terceros_otro_edittext_identificacion_error_longitud_minima,
						dato,
					)
					identificacionConError = true
				} else if (Identificacion.parse("$literal$valor") != Identificacion.NULL) {
					errorIdentificacionBeneficiario = ""
					identificacionConError = false
				} else {
					errorIdentificacionBeneficiario =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_identificacion_error_formato)
					identificacionConError = true
				}
				val valor2: String = fragment.binding().edittextTarjetaPagar.text.toString()
				// Only digits are kept, so "4111 1111 1111 1111" becomes a 16-digit string. Input
				// made only of spaces or dashes therefore filters to "" and gets the empty-field
				// message.
				val numeroTarjeta: String = valor2.filter { it.isDigit() }
				val errorTarjeta: String
				val tarjetaConError: Boolean
				if (numeroTarjeta.isBlank()) {
					errorTarjeta =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_tarjeta_pagar_error_vacio)
					tarjetaConError = true
				} else if (numeroTarjeta.length < fragment.resources
						.getInteger(R.integer.tarjeta_len_min)
				) {
					errorTarjeta = fragment.getString(
						R.string.pago_tarjeta_terceros_otro_edittext_tarjeta_pagar_error_longitud,
						fragment.resources.getInteger(R.integer.tarjeta_len_min),
					)
					tarjetaConError = true
				} else if (validarLuhn(numeroTarjeta)) {
					errorTarjeta = ""
					tarjetaConError = false
				} else {
					errorTarjeta =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_tarjeta_pagar_error_invalido)
					tarjetaConError = true
				}
				val dato2: String = fragment.binding().edittextMonto.text.toString()
				val bAmount: BigDecimal? = try {
					dato2.parseAmount()
				} catch (numeroMonto2: Exception) {
					Log.w(tag, "Monto inv\u00e1lido: $dato2", numeroMonto2)
					null
				}
				val errorMonto: String
				val montoConError: Boolean
				// Blank is tested before the parsed value, so an empty field shows the empty
				// message even though parsing it also failed.
				if (dato2.isBlank()) {
					errorMonto =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_monto_error_vacio)
					montoConError = true
				} else if ((bAmount != null) && (bAmount.compareTo(BigDecimal.ZERO) > 0)) {
					val seleccionadoCuenta =
						fragment.binding().spinnerCuentaOrigen.peekItemSeleccionado()
					// La cuenta de origen puede no estar seleccionada todavía
					val cuenta: CuentaBancaria? =
						if (seleccionadoCuenta is CustomSpinnerTextView.Item.Objeto<*> && seleccionadoCuenta.datos is CuentaBancaria) {
							seleccionadoCuenta.datos
						} else {
							null
						}
					// The balance check is skipped when no source account is selected, and that
					// case is reported separately by the account spinner's own error.
					if (cuenta != null) {
						val saldoDisponible: Monto = cuenta.getSaldoDisponible()
						// An amount above the account's available balance is rejected. An amount
						// exactly equal to the balance is accepted.
						if (bAmount.compareTo(saldoDisponible) > 0) {
							Log.v(tag, "Numero: " + bAmount + " mayor al saldo disponible: " + saldoDisponible)
							errorMonto =
								fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_monto_error_saldo_insuficiente)
							montoConError = true
						} else {
							errorMonto = ""
							montoConError = false
						}
					} else {
						errorMonto = ""
						montoConError = false
					}
				} else {
					errorMonto =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_monto_error_formato)
					montoConError = true
				}
				val descr: String = fragment.binding().edittextDescripcion.text.toString()
				val errorDescr: String
				val descrConError: Boolean
				if (descr.isBlank()) {
					errorDescr =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_descripcion_error_vacio)
					descrConError = true
				} else if (AppUtils.NAME_PATTERN.matches(descr)) {
					errorDescr = ""
					descrConError = false
				} else {
					errorDescr =
						fragment.getString(R.string.pago_tarjeta_terceros_otro_edittext_descripcion_error_caracteres_invalidos)
					descrConError = true
				}
				// Para el usuario invitado estos campos vienen del beneficiario y no se marcan con error
				val usuario: Usuario = fragment.bancaViewModel.usuarioActual()
				// For a guest, the bank, name, identification and card flags are forced to false,
				// so those fields are neither marked nor able to block submission. Only the
				// account, amount, description and guest-beneficiary checks still apply.
				val desTipoPago: Boolean = hasNoSelection && !usuario.isInvitado
				val desTipoAlerta: Boolean = beneficiarioConError && !usuario.isInvitado
				val valMonto2: Boolean = identificacionConError && !usuario.isInvitado
				val desTipoPago2: Boolean = tarjetaConError && !usuario.isInvitado
				// Error display is switched on or off for every field before any message is set,
				// so errors from an earlier submit disappear from fields that now pass.
				fragment.binding().spinnerCuentaOrigen.run {
					setErrorEnabled(banderaNingunoSeleccionadoCuentaOrigenEstaActiva)
				}
				fragment.binding().spinnerBancoDestino.run {
					setErrorEnabled(desTipoPago)
				}
				fragment.binding().layoutNombreBeneficiario.run {
					setErrorEnabled(desTipoAlerta)
				}
				fragment.binding().layoutIdentificacion.run {
					setErrorEnabled(valMonto2)
				}
				fragment.binding().layoutTarjetaPagar.run {
					setErrorEnabled(desTipoPago2)
				}
				fragment.binding().layoutMonto.run {
					setErrorEnabled(montoConError)
				}
				fragment.binding().layoutDescripcion.run {
					setErrorEnabled(descrConError)
				}
				// The checks run from the bottom of the form upward and each one overwrites the
				// target, so focus lands on the highest failing text field. For example, if both
				// the card and the amount fail, the card field gets focus.
				var ctrlAEnfocar: TextInputEditText? = null
				if (descrConError) {
					fragment.binding().layoutDescripcion.error = errorDescr
					ctrlAEnfocar = fragment.binding().edittextDescripcion
				}
				if (montoConError) {
					fragment.binding().layoutMonto.error = errorMonto
					ctrlAEnfocar = fragment.binding().edittextMonto
				}
				if (desTipoPago2) {
					fragment.binding().layoutTarjetaPagar.error = errorTarjeta
					ctrlAEnfocar = fragment.binding().edittextTarjetaPagar
				}
				if (valMonto2) {
					fragment.binding().layoutIdentificacion.error = errorIdentificacionBeneficiario
					ctrlAEnfocar = fragment.binding().edittextIdentificacion
				}
				if (desTipoAlerta) {
					fragment.binding().layoutNombreBeneficiario.error = errorBeneficiario
					ctrlAEnfocar = fragment.binding().edittextNombreBeneficiario
				}
				// Spinner errors only set a message and never become the focus target.
				if (desTipoPago) {
					fragment.binding().spinnerBancoDestino.error = errorBancoDestino
				}
				if (banderaNingunoSeleccionadoCuentaOrigenEstaActiva) {
					fragment.binding().spinnerCuentaOrigen.error = errorCuentaOrigen
				}
				if (ctrlAEnfocar != null) {
					AppUtils.focusAndShowKeyboard(ctrlAEnfocar)
				}
				// A guest must have picked a beneficiary from the directory. Without one, a
				// warning keyed by payment method is shown and submission is blocked even if every
				// field is valid.
				val esInvitado: Boolean =
					if ((usuario.isInvitado) && (fragment.pagoTarjetasViewModel.beneficiario.value == null)) {
						val main2: DialogHost = fragment.requireActivity()
						val key2: String = tag + ":" + fragment.tipoPago.metodo + "_beneficiario_no_seleccionado"
						val value3: String =
							fragment.getString(R.string.error_invitado_beneficiario_no_seleccionado)
						DialogHelper.showWarning(main2, key2, value3)
						true
					} else {
						false
					}
				// When the only problems are in the spinners or the guest check, no text field
				// gets focus, so focus moves to the root view instead and leaves the previously
				// focused field.
				if (!desTipoAlerta && !valMonto2 && !desTipoPago2 && !montoConError && !descrConError && (banderaNingunoSeleccionadoCuentaOrigenEstaActiva || desTipoPago || esInvitado)) {
					fragment.binding().root.requestFocus()
				}
				// Any remaining failure stops here, and nothing below runs unless every effective
				// check passed.
				if (banderaNingunoSeleccionadoCuentaOrigenEstaActiva || desTipoPago || desTipoAlerta || valMonto2 || desTipoPago2 || montoConError || descrConError || esInvitado) {
					return Unit
				}
				fragment.binding().root.requestFocus()
				// The form is read again instead of reusing the validation values, and each
				// spinner read repeats the same pair of throwing type checks used during
				// validation.
				val cuentaOrigen =
					fragment.binding().spinnerCuentaOrigen.requireItemSeleccionado()
				if (cuentaOrigen !is CustomSpinnerTextView.Item.Objeto<*>) {
					throw ClassCastException("El item seleccionado no es un Objeto")
				}
				if (cuentaOrigen.datos !is CuentaBancaria) {
					throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
				}
				val cuentaBancaria: CuentaBancaria = cuentaOrigen.datos
				// The card number is filtered to digits again, so the PagoTarjeta gets the same
				// digits that passed the Luhn check.
				val monto3: String = fragment.binding().edittextTarjetaPagar.text.toString()
				val numeroTarjeta4: String = monto3.filter { it.isDigit() }
				val tarjetaPagar =
					fragment.binding().spinnerTipoTarjeta.requireItemSeleccionado()
				if (tarjetaPagar !is CustomSpinnerTextView.Item.Objeto<*>) {
					throw ClassCastException("El item seleccionado no es un Objeto")
				}
				if (tarjetaPagar.datos !is Tarjeta.Tipo) {
					throw IllegalArgumentException("Tipo de dato incompatible: " + Tarjeta.Tipo::class.java.simpleName)
				}
				val tip: Tarjeta.Tipo = tarjetaPagar.datos
				val tarjeta3: TarjetaDeCredito = TarjetaDeCredito.crearTarjetaCredito(numeroTarjeta4, tip)
				val bancoBeneficiario =
					fragment.binding().spinnerBancoDestino.requireItemSeleccionado()
				if (bancoBeneficiario !is CustomSpinnerTextView.Item.Objeto<*>) {
					throw ClassCastException("El item seleccionado no es un Objeto")
				}
				if (bancoBeneficiario.datos !is Banco.BancoOperacionInmediata) {
					throw IllegalArgumentException("Tipo de dato incompatible: " + Banco.BancoOperacionInmediata::class.java.simpleName)
				}
				val bancoBeneficiario2: Banco.BancoOperacionInmediata = bancoBeneficiario.datos
				val nombreBeneficiario: String =
					fragment.binding().edittextNombreBeneficiario.text.toString()
				val identificacionBeneficiario2 =
					fragment.binding().spinnerTipoIdentificacion.requireItemSeleccionado()
				if (identificacionBeneficiario2 !is CustomSpinnerTextView.Item.Objeto<*>) {
					throw ClassCastException("El item seleccionado no es un Objeto")
				}
				if (identificacionBeneficiario2.datos !is Identificacion.Tipo) {
					throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName)
				}
				val tipo2: Identificacion.Tipo = identificacionBeneficiario2.datos
				val id: String = fragment.binding().edittextIdentificacion.text.toString()
				// The identification is built from the selected type and the raw typed text, not
				// from the literal-prefixed string parsed during validation.
				val rifCedula: Identificacion = Identificacion(tipo2, id)
				// Parsing again cannot fail here, because an unparseable amount was already
				// rejected above.
				val monto4: BigDecimal = fragment.binding().edittextMonto.text.toString().parseAmount()
				val montoBolivares: Monto = Monto.ofBolivares(monto4)
				val descripcion: String = fragment.binding().edittextDescripcion.text.toString()
				val pago: PagoTarjeta.Tipo = fragment.tipoPago
				// The last argument records whether the payment comes from a directory
				// beneficiary, meaning the view model's beneficiary was non-null at submit time.
				val datosPagoTarjeta: PagoTarjeta = PagoTarjeta(
					cuentaBancaria,
					tarjeta3,
					bancoBeneficiario2,
					nombreBeneficiario,
					rifCedula,
					montoBolivares,
					descripcion,
					pago,
					fragment.pagoTarjetasViewModel.beneficiario.value != null,
				)
				Log.v(tag, "datosPagoTarjeta: $datosPagoTarjeta")
				val x03: Int = R.string.confirmar_pago_tarjeta_fragment_titulo
				val h: ActionConfirmarPagoTarjeta2 = ActionConfirmarPagoTarjeta2(datosPagoTarjeta, x03)
				// Navigation goes through safeNavigate2 with the confirmation title resource
				// packed into the action along with the payment data.
				fragment.findNavController().safeNavigate2(h)
				return Unit
			}
			6 -> {
				val value: Cargando? = p1 as Cargando?
				if (value != null) {
					val activityMainActivity: MainActivity = fragment.requireActivity() as MainActivity
					if (value.isCargando) {
						val cargandoBeneficiariosLabel: String =
							fragment.getString(R.string.main_progress_cargando_directorio)
						activityMainActivity.mostrarProgreso(cargandoBeneficiariosLabel)
					} else {
						activityMainActivity.ocultarProgreso()
					}
				}
				return Unit
			}
			else -> {
				// The cast cannot check the element type, so a list holding other objects only
				// fails later, when an element is used as a Beneficiario.
				@Suppress("UNCHECKED_CAST")
				val value: List<Beneficiario> = p1 as List<Beneficiario>
				if (value.isNotEmpty()) {
					val beneficiarios: Array<Beneficiario> = value.toTypedArray()
					val accion: Int = R.id.action_irDirectorioBeneficiarios
					val navController = fragment.findNavController()
					val argumentos: Bundle = Bundle()
					// The directory reads its input under the keys "beneficiarios" and
					// "ingresoDesdeBottomNav", and false marks that it was opened from this form
					// and not from the bottom navigation.
					argumentos.putParcelableArray("beneficiarios", beneficiarios)
					argumentos.putBoolean("ingresoDesdeBottomNav", false)
					navController.navigate(accion, argumentos, null)
				} else {
					// An empty list does not navigate. It shows an informational dialog instead,
					// under a fixed key built from the fragment's TAG.
					val main3: DialogHost = fragment.requireActivity()
					val key3: String = PagoTarjetaTercerosOtroFragment.TAG + ":error_sin_beneficiarios"
					val titulo: String? =
						fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo)
					val mensaje: String =
						fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto)
					DialogHelper.showInfo(main3, key3, titulo, mensaje)
				}
				return Unit
			}
		}
	}
}

/** The form's views under the names this callback gives them. */
private val OtherBankCardPaymentBinding.spinnerCuentaOrigen get() = cuentaOrigenSpinner
private val OtherBankCardPaymentBinding.spinnerBancoDestino get() = bancoDestinoSpinner
private val OtherBankCardPaymentBinding.edittextNombreBeneficiario get() = nombreBeneficiarioField
private val OtherBankCardPaymentBinding.layoutNombreBeneficiario get() = nombreBeneficiarioLayout
private val OtherBankCardPaymentBinding.spinnerTipoIdentificacion get() = tipoIdentificacionSpinner
private val OtherBankCardPaymentBinding.edittextIdentificacion get() = identificacionField
private val OtherBankCardPaymentBinding.layoutIdentificacion get() = identificacionLayout
private val OtherBankCardPaymentBinding.spinnerTipoTarjeta get() = tipoTarjetaSpinner
private val OtherBankCardPaymentBinding.edittextTarjetaPagar get() = tarjetaPagarField
private val OtherBankCardPaymentBinding.layoutTarjetaPagar get() = tarjetaPagarLayout
private val OtherBankCardPaymentBinding.edittextMonto get() = montoField
private val OtherBankCardPaymentBinding.layoutMonto get() = montoLayout
private val OtherBankCardPaymentBinding.edittextDescripcion get() = descripcionField
private val OtherBankCardPaymentBinding.layoutDescripcion get() = descripcionLayout
