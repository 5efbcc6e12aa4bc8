/*
 * Routes events from the immediate transfer screen for third parties at other banks through a
 * single function object, choosing the branch by the case number fixed at construction. The
 * branches cover the beneficiary directory (loading progress, result and error), choosing a
 * beneficiary or frequent payment, locking form fields with the beneficiary's data, full form
 * validation before submission, and looking up a bank name from its code. Every branch reads or
 * writes the fragment's binding and its two view models. Case 2 builds a second instance with case
 * 6 to handle the directory error. Only the fallback branch returns a value other than Unit.
 */
package app.transferencias.callbacks

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.compareToMonto
import app.extensions.parseAmount
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment

/**
 * Callbacks del fragmento de transferencia inmediata a terceros de otros bancos;
 * [caso] indica la acción que se ejecuta.
 */
class TransferenciaOtroCallback(
	private val fragment: TransferenciaInmediataTercerosOtroFragment,
	private val caso: Int
) : Function1<Any?, Any?>
{
	/**
	 * The runtime type of data depends on caso, and each branch casts it without checking first,
	 * so passing the wrong type for a case makes the cast fail; only cases 0 and 4 accept null.
	 */
	override fun invoke(data: Any?): Any?
	{
		when (caso)
		{
			0 ->
			{ // Progreso de carga del directorio

				// A null payload is ignored, so neither the progress message nor the hide call
				// runs.
				val cargando = data as Cargando?
				cargando?.let {
					// The cast is needed because showProgressMessage and hideProgress are called
					// on MainActivity rather than on a plain activity.
					val activity = fragment.requireMainActivity() as MainActivity
					if (cargando.isCargando)
					{
						activity.showProgressMessage(fragment.getString(R.string.main_progress_cargando_directorio))
					}
					else
					{
						activity.hideProgress()
					}
				}
			}

			1 ->
			{ // Directorio de beneficiarios cargado

				val listaBeneficiarios = data as List<Beneficiario>
				// An empty directory shows an error dialog and stays on the form; it never
				// navigates to a directory with no entries.
				val dataSinBeneficiarios = listaBeneficiarios.isEmpty()
				if (dataSinBeneficiarios)
				{
					DialogHelper.showErrorDialog(
						fragment.requireMainActivity(),
						TransferenciaInmediataTercerosOtroFragment.TAG + ":error_sin_beneficiarios",
						fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo),
						fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto)
					)
				}
				else
				{
					// Before navigating, the bank dropdown is shown again with no ordenante; case
					// 4 hides it once a beneficiary is locked in.
					fragment.updateBancoDropdown(isVisible = true, ordenante = null)

					val beneficiariosArray = listaBeneficiarios.toTypedArray()
					val navController = fragment.findNavController()
					val bundle = Bundle()
					// The directory destination gets the beneficiaries as a parcelable array under
					// "beneficiarios", and ingresoDesdeBottomNav is set to false.
					bundle.putParcelableArray("beneficiarios", beneficiariosArray)
					bundle.putBoolean("ingresoDesdeBottomNav", false)
					navController.navigate(R.id.action_irDirectorioBeneficiarios, bundle, null)
				}
			}

			2 ->
			{ // Error al cargar el directorio de beneficiarios
				// The error is handed to MainActivity.handleError together with a new callback for
				// case 6, which logs it and shows the exception dialog.
				val error = data as SAMFException
				(fragment.requireMainActivity() as MainActivity).handleError(error, TransferenciaOtroCallback(fragment, 6))
			}

			3 ->
			{ // Beneficiario seleccionado
				val beneficiario = data as Beneficiario
				// The form is cleared before the view model gets the new beneficiary, so values
				// from the previous entry are not mixed with the new one.
				fragment.resetForm()
				fragment.transferenciasViewModel.setBeneficiario(beneficiario)
			}

			4 ->
			{ // Bloqueo de los campos con los datos del beneficiario

				// A null beneficiary leaves the form as it is, with no fields locked.
				val beneficiario = data as Beneficiario?
				if (beneficiario != null)
				{
					val codigoBancoBeneficiario = beneficiario.codigoBanco
					val nombreBeneficiario = beneficiario.nombre
					val identificacion = beneficiario.identificacion
					// For TELEFONO the number is the phone code plus the contract phone, e.g.
					// "0414" and "1234567" give "04141234567", which is split again further down;
					// the !! throws if no method is selected.
					val numeroCuenta =
						when (fragment.getSelectedMetodo()!!)
						{
							InstrumentoInmediato.Metodo.TELEFONO ->
							{ // TalneTor
								"${beneficiario.codigoTelefono}${beneficiario.telefonoContrato}"
							}

							else ->
							{
								beneficiario.numeroCuenta
							}
						}

					fragment.binding.txtMetodoOperacion.isEnabled = false

					fragment.updateBancoDropdown(isVisible = false, ordenante = fragment.getSelectedMetodo())

					// A result of 0 takes the warning branch below, so locking only goes ahead
					// when the beneficiary's bank code maps to a nonzero position for the selected
					// method.
					val indice = fragment.viewModel.indiceBancoOperacion(codigoBancoBeneficiario, fragment.getSelectedMetodo(), bancoTransferencia = false)

					if (indice != 0)
					{
						fragment.binding.txtBanco.selectedPosition = indice
						fragment.binding.txtBanco.isEnabled = false

						fragment.binding.txtNombreBeneficiario.setText(nombreBeneficiario)
						fragment.binding.containerNombreBeneficiario.isEnabled = false

						// Only identification types allowed for FIRMA_PERSONAL can be locked. Any
						// other type shows a toast, clears the beneficiary, resets the form and
						// returns early, so the phone or account fields are never filled.
						val tiposIdentificacionPermitidos = Identificacion.Tipo.tiposPermitidos(Identificacion.Tipo.FIRMA_PERSONAL)
						if (tiposIdentificacionPermitidos.contains(identificacion.tipo))
						{
							fragment.binding.txtTipoIdentificacion.selectItem(identificacion.tipo)
							fragment.binding.txtTipoIdentificacion.isEnabled = false

							fragment.binding.txtIdentificacion.setText(identificacion.valor)
							fragment.binding.containerIdentificacion.isEnabled = false

						}
						else
						{
							val mensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_identificacion_error_no_permitido)
							AppUtils.showToast(
								fragment.requireMainActivity() as Context, mensaje
							)

							fragment.transferenciasViewModel.setBeneficiario(null)
							fragment.resetForm()
							return Unit
						}

						// The method is read again here; if it is null, an
						// IllegalArgumentException is thrown instead of filling the wrong field.
						when (fragment.getSelectedMetodo()
							?: throw kotlin.IllegalArgumentException("Método nulo para bloquearCamposTransferencia()"))
						{
							InstrumentoInmediato.Metodo.TELEFONO ->
							{
								// Los primeros dígitos son el código de área
								val codigoAreaLen = fragment.resources.getInteger(R.integer.codigo_area_len)
								// Using the earlier example with codigo_area_len at 4, take gives
								// "0414" for the code spinner and drop leaves "1234567" for the
								// number field.
								fragment.binding.txtCodigoTelefono.selectItem(numeroCuenta.take(codigoAreaLen))
								fragment.binding.txtCodigoTelefono.isEnabled = false

								fragment.binding.txtNumeroTelefono.setText(numeroCuenta.drop(codigoAreaLen))
								fragment.binding.containerNumeroTelefono.isEnabled = false
							}
							else ->
							{
								fragment.binding.txtNumeroCuenta.setText(numeroCuenta)
								fragment.binding.containerNumeroCuenta.isEnabled = false
							}
						}
					}
					else
					{
						DialogHelper.showWarningDialog(
							fragment.requireMainActivity(),
							TransferenciaInmediataTercerosOtroFragment.TAG + ":BANCO_NO_DISPONIBLE",
							fragment.getString(R.string.transferencia_inmediata_terceros_otro_spinner_banco_destino_error_no_disponible_beneficiario)
						)

						// The beneficiary is cleared as well as the form, so nothing is left that
						// points to the bank that could not be found.
						fragment.transferenciasViewModel.setBeneficiario(null)

						fragment.resetForm()
					}
				}
			}

			5 ->
			{ // Pago frecuente seleccionado
				// Every variant resets the form, but only OrigenDatosTalneTor.PF is turned into a
				// Beneficiario, using the immediate operation bank list; any other variant just
				// leaves the form empty.
				val origenDatos = data as ParcelableWrapper
				fragment.resetForm()
				if (origenDatos is OrigenDatosTalneTor.PF)
				{
					val transferenciasViewModel = fragment.transferenciasViewModel
					transferenciasViewModel.setBeneficiario(
						origenDatos.datos.aBeneficiario(fragment.resources, fragment.viewModel.getBancosOperacionInmediata(false, null))
					)
				}
			}

			6 ->
			{ // Reintento tras error del directorio de beneficiarios
				// The dialog tag joins the fragment TAG with the fragment's tipo.metodo, so each
				// method gets its own dialog tag.
				val error = data as SAMFException
				val tag = TransferenciaInmediataTercerosOtroFragment.TAG
				Log.e(tag, error.toString(), error)
				DialogHelper.showExceptionDialog(
					fragment.requireMainActivity(),
					tag + ":error_beneficiarios_" + fragment.tipo.metodo,
					error
				)
			}

			7 ->
			{ // Validación del formulario
				data as View

				val tipo = fragment.tipo
				val tag = TransferenciaInmediataTercerosOtroFragment.TAG

				/**
				 * Metodo
				 */
				var errorMetodo = false
				// Each field below sets an error flag and a message only; nothing is applied to
				// the views until every check has run.
				var errorMetodoMensaje = ""
				var metodo: InstrumentoInmediato.Metodo? = null
				// When no method is selected, metodo stays null, so the later phone and account
				// checks are both skipped.
				if (fragment.binding.txtMetodoOperacion.hasNoSelection())
				{
					errorMetodo = true
					errorMetodoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_spinner_metodo_error_no_seleccionado)
				}
				else
				{
					metodo = fragment.getSelectedMetodo()
				}

				/**
				 * Cuenta origen
				 */
				var errorCuentaOrigenMensaje = ""
				var errorCuentaOrigen = false
				if (fragment.binding.txtCuentaOrigen.hasNoSelection())
				{
					errorCuentaOrigen = true
					errorCuentaOrigenMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_spinner_cuenta_origen_error_no_seleccionada)
				}

				/**
				 * Banco
				 */
				var errorNoSeleccionarBanco = false
				var errorBancoMensaje = ""
				if (fragment.binding.txtBanco.hasNoSelection())
				{
					errorNoSeleccionarBanco = true

					errorBancoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_spinner_banco_destino_error_no_seleccionado)
				}

				/**
				 * Nombre beneficiario
				 */
				var errorNombreBeneficiario = false
				var errorNombreBeneficiarioMensaje = ""
				val nombreBeneficiario = fragment.binding.txtNombreBeneficiario.text.toString()
				when
				{
					nombreBeneficiario.isBlank() ->
					{
						errorNombreBeneficiario = true
						errorNombreBeneficiarioMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_nombre_beneficiario_error_vacio)
					}
					AppUtils.NAME_PATTERN.matches(nombreBeneficiario) ->
					{
					}
					else ->
					{
						errorNombreBeneficiario = true
						errorNombreBeneficiarioMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_nombre_beneficiario_error_caracteres_invalidos)
					}
				}

				/**
				 * Tipo Identificacion
				 */
				val itemTipoIdentificacion = CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.txtTipoIdentificacion)
				// The identification type spinner must hold an Objeto that wraps an
				// Identificacion.Tipo; anything else throws instead of producing a field error.
				if (itemTipoIdentificacion !is CustomSpinnerTextView.Item.Objeto<*>)
				{
					throw ClassCastException("El item seleccionado no es un Objeto")
				}
				if (itemTipoIdentificacion.datos !is Identificacion.Tipo)
				{
					throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName)
				}
				val tipoIdentificacion = itemTipoIdentificacion.datos.literal

				/**
				 * Identificacion
				 */
				var errorIdentificacionMensaje = ""
				var errorIdentificacion = false

				val identificacion = fragment.binding.txtIdentificacion.text.toString()
				val identificacionLen = fragment.resources.getInteger(R.integer.identificacion_len_min)
				when
				{
					identificacion.isBlank() ->
					{
						errorIdentificacion = true
						errorIdentificacionMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_identificacion_error_vacio)
					}
					identificacion.length < identificacionLen ->
					{
						errorIdentificacion = true
						errorIdentificacionMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_identificacion_error_longitud_minima, identificacionLen)
					}
					// The type literal is put in front of the typed value, and a parse result
					// equal to Identificacion.NULL counts as a format error. This check is reached
					// only when the value is not blank and meets the minimum length.
					Identificacion.parse(tipoIdentificacion + identificacion) == Identificacion.NULL ->
					{
						errorIdentificacion = true
						errorIdentificacionMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_identificacion_error_formato)
					}
				}

				/**
				 * Numero Telefono / Numero cuenta
				 */
				var errorTelefono = false
				var errorTelefonoMensaje = ""
				var errorLongitudCuentaDestino = false
				var errorCuentaMensaje = ""
				// The phone checks run in order: blank, then shorter than telefono_len, then a
				// value that is numerically zero, so "0000000" at full length gets the format
				// error.
				if (metodo == InstrumentoInmediato.Metodo.TELEFONO)
				{ // TalneTor

					val numeroTelefono = fragment.binding.txtNumeroTelefono.text.toString()
					val numeroTelefonoLen = fragment.resources.getInteger(R.integer.telefono_len)
					when
					{
						numeroTelefono.isBlank() ->
						{
							errorTelefono = true
							errorTelefonoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_numero_telefono_error_vacio)
						}
						numeroTelefono.length < numeroTelefonoLen ->
						{
							errorTelefono = true
							errorTelefonoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_numero_telefono_error_longitud, numeroTelefonoLen)
						}
						numeroTelefono.toInt() == 0 ->
						{
							errorTelefono = true
							errorTelefonoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_numero_telefono_error_formato)
						}
					}
				}
				else if (metodo != null)
				{
					val cuentaDestino = fragment.binding.txtNumeroCuenta.text.toString()

					// Solo se conservan los dígitos
					val cuentaBeneficiario = cuentaDestino.filter { it.isDigit() }
					val cuentaLen = fragment.resources.getInteger(R.integer.cuenta_len)
					when
					{
						cuentaBeneficiario.isBlank() ->
						{
							errorLongitudCuentaDestino = true
							errorCuentaMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_cuenta_destino_error_vacio)
						}
						// The length is counted after non-digits are removed, so separators the
						// user types do not count toward cuenta_len, and only an exact match
						// passes.
						cuentaBeneficiario.length != cuentaLen ->
						{
							errorLongitudCuentaDestino = true
							errorCuentaMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_cuenta_destino_error_longitud, cuentaLen)
						}
					}

					// La cuenta debe comenzar con el código del banco seleccionado
					if (!errorNoSeleccionarBanco && !errorLongitudCuentaDestino)
					{
						// This runs only with a bank selected and a valid length, so the prefix
						// check always compares a full-length account with the bank code; e.g.
						// code "0102" rejects an account starting "0105".
						val itemBanco = CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.txtBanco)
						if (itemBanco !is CustomSpinnerTextView.Item.Objeto<*>)
						{
							throw ClassCastException("El item seleccionado no es un Objeto")
						}
						if (itemBanco.datos !is Banco.BancoOperacionInmediata)
						{
							throw IllegalArgumentException("Tipo de dato incompatible: " + Banco.BancoOperacionInmediata::class.java.simpleName)
						}
						val codigoBanco = itemBanco.datos.codigo
						if (!cuentaBeneficiario.startsWith(codigoBanco))
						{
							errorLongitudCuentaDestino = true
							errorCuentaMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_cuenta_destino_error_banco, codigoBanco)
						}
					}
				}

				/**
				 * Monto
				 */
				var errorMonto = false
				var errorMontoMensaje = ""

				val montoContenido = fragment.binding.txtMonto.text.toString()
				// A parse failure is logged and becomes null. Blank text is checked first, so an
				// empty field gets the "vacio" message rather than "formato".
				val monto = try
				{
					parseAmount(montoContenido)
				}
				catch (ex: Exception)
				{
					Log.w(tag, "Monto inválido: $montoContenido", ex)
					null
				}
				when
				{
					montoContenido.isBlank() ->
					{
						errorMonto = true
						errorMontoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_vacio)
					}
					monto != null && monto > BigDecimal.ZERO ->
					{
						// The minimum depends on the service limit for tipo.metodo and on whether
						// the user is a legal entity. If no limit is configured, the amount gets
						// the minimum error.
						val limite = fragment.viewModel.getLimiteServicio(tipo.metodo)
						if (limite != null)
						{
							val montoMinimo = if (fragment.viewModel.usuario.isPersonaJuridica())
								limite.minJuridico
							else
								limite.minNatural
							if (monto >= montoMinimo)
							{
								// The balance is checked only when the amount is within the
								// maximum, and only if the selected origin item wraps a
								// CuentaBancaria; otherwise that check is skipped with no error.
								if (!fragment.validarMontoMaximo4(monto))
								{
									errorMonto = true
									errorMontoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_maximo)
								}
								else
								{
									// El saldo se toma de la cuenta origen seleccionada
									val itemCuenta = CustomMaterialSpinnerDropdown.peekItemSeleccionado(fragment.binding.txtCuentaOrigen)
									val cuentaSeleccionada =
										if (itemCuenta is CustomSpinnerTextView.Item.Objeto<*> && itemCuenta.datos is CuentaBancaria)
											itemCuenta.datos
										else
											null

									if (cuentaSeleccionada != null)
									{
										val saldoDisponible = cuentaSeleccionada.saldoDisponible
										// A positive compareToMonto result means the amount is
										// greater than the available balance, so it gets the
										// insufficient funds message.
										if (monto.compareToMonto(saldoDisponible) > 0)
										{
											Log.v(
												tag, "Numero: $monto mayor al saldo disponible: $saldoDisponible"
											)
											errorMonto = true
											errorMontoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_saldo_insuficiente)
										}
									}
								}
							}
							else
							{
								Log.e(tag, "Numero: $monto menor que $montoMinimo")
								errorMonto = true
								errorMontoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_minimo)
							}
						}
						else
						{
							errorMonto = true
							errorMontoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_minimo)
						}
					}
					else ->
					{
						// This branch covers an amount that failed to parse and one that is zero
						// or negative; "0" therefore gets the format message, not the minimum one.
						errorMonto = true
						errorMontoMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_monto_error_formato)
					}
				}

				/**
				 * Descripcion
				 */
				var errorDescMensaje = ""
				var errorDesc = false
				val descripcion = fragment.binding.txtDescripcion.text.toString()
				when
				{
					descripcion.isBlank() ->
					{
						errorDesc = true
						errorDescMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_descripcion_error_vacio)
					}
					// The description is checked against the same NAME_PATTERN as the beneficiary
					// name.
					AppUtils.NAME_PATTERN.matches(descripcion) ->
					{
					}
					else ->
					{
						errorDesc = true
						errorDescMensaje = fragment.getString(R.string.transferencia_inmediata_terceros_otro_edittext_descripcion_error_caracteres_invalidos)
					}
				}

				// Para el usuario invitado no se marcan los campos del beneficiario
				val usuario = fragment.viewModel.usuario
				// The method, origin account, amount and description errors still apply to guest
				// users; only the beneficiary fields are made exempt.
				val errorBanco = errorNoSeleccionarBanco && !usuario.isInvitado()
				val errorNombreBool = errorNombreBeneficiario && !usuario.isInvitado()
				val errorIdent = errorIdentificacion && !usuario.isInvitado()
				val errorNumeroCuentaBool = errorLongitudCuentaDestino && !usuario.isInvitado()
				val errorNumeroTelBool = errorTelefono && !usuario.isInvitado()

				// isErrorEnabled is set on every run, so a field corrected since the last
				// validation has its error turned off.
				fragment.binding.txtMetodoOperacion.isErrorEnabled = errorMetodo
				fragment.binding.txtCuentaOrigen.isErrorEnabled = errorCuentaOrigen
				fragment.binding.txtBanco.isErrorEnabled = errorBanco
				fragment.binding.containerNombreBeneficiario.isErrorEnabled = errorNombreBool
				fragment.binding.containerIdentificacion.isErrorEnabled = errorIdent
				fragment.binding.containerNumeroCuenta.isErrorEnabled = errorNumeroCuentaBool
				fragment.binding.containerNumeroTelefono.isErrorEnabled = errorNumeroTelBool
				fragment.binding.containerMonto.isErrorEnabled = errorMonto
				fragment.binding.containerDescripcion.isErrorEnabled = errorDesc

				/**
				 * Pedir foco: queda en el último campo de texto marcado con error
				 */
				var campoConFoco: TextInputEditText? = null
				// The checks run from description back to name, so when both monto and
				// identificación fail, focus ends on txtIdentificacion. Spinner errors set a
				// message but never take focus.
				if (errorDesc)
				{
					fragment.binding.containerDescripcion.error = errorDescMensaje
					campoConFoco = fragment.binding.txtDescripcion
				}
				if (errorMonto)
				{
					fragment.binding.containerMonto.error = errorMontoMensaje
					campoConFoco = fragment.binding.txtMonto
				}
				if (errorNumeroTelBool)
				{
					fragment.binding.containerNumeroTelefono.error = errorTelefonoMensaje
					campoConFoco = fragment.binding.txtNumeroTelefono
				}
				if (errorNumeroCuentaBool)
				{
					fragment.binding.containerNumeroCuenta.error = errorCuentaMensaje
					campoConFoco = fragment.binding.txtNumeroCuenta
				}
				if (errorIdent)
				{
					fragment.binding.containerIdentificacion.error = errorIdentificacionMensaje
					campoConFoco = fragment.binding.txtIdentificacion
				}
				if (errorNombreBool)
				{
					fragment.binding.containerNombreBeneficiario.error = errorNombreBeneficiarioMensaje
					campoConFoco = fragment.binding.txtNombreBeneficiario
				}
				if (errorBanco)
				{
					fragment.binding.txtBanco.error = errorBancoMensaje
				}
				if (errorCuentaOrigen)
				{
					fragment.binding.txtCuentaOrigen.error = errorCuentaOrigenMensaje
				}
				if (errorMetodo)
				{
					fragment.binding.txtMetodoOperacion.error = errorMetodoMensaje
				}
				if (campoConFoco != null)
				{
					AppUtils.focusAndShowKeyboard(
						campoConFoco
					)
				}

				var notificarBeneficiarioNoSeleccionado = false
				// A guest with no beneficiary in the transfers view model gets a warning, and this
				// flag blocks submission even when every field is valid.
				if (usuario.isInvitado() && fragment.transferenciasViewModel.beneficiario.value == null)
				{
					DialogHelper.showWarningDialog(
						fragment.requireMainActivity(),
						tag + ":" + tipo.metodo + "_beneficiario_no_seleccionado",
						fragment.getString(R.string.error_invitado_beneficiario_no_seleccionado)
					)
					notificarBeneficiarioNoSeleccionado = true
				}

				// This applies when only spinner errors or the guest warning are present and no
				// text field was chosen for focus, so focus is requested on the root instead.
				if (!errorNombreBool && !errorIdent && !errorNumeroCuentaBool && !errorNumeroTelBool && !errorMonto && !errorDesc
					&& (errorMetodo || errorCuentaOrigen || errorBanco || notificarBeneficiarioNoSeleccionado)
				)
				{
					fragment.binding.root.requestFocus()
				}

				// Submission happens only when every error flag and the guest notice are false.
				if (!errorMetodo && !errorCuentaOrigen && !errorBanco && !errorNombreBool && !errorIdent && !errorNumeroCuentaBool && !errorNumeroTelBool && !errorMonto && !errorDesc && !notificarBeneficiarioNoSeleccionado)
				{
					fragment.binding.root.requestFocus()
					if (fragment.getSelectedMetodo() == InstrumentoInmediato.Metodo.TELEFONO)
					{ // TalneTor: se verifica antes el servicio
						// For TalneTor, submitTransferencia() runs only from onReady, after the
						// PAGO_MOVIL service check succeeds.
						fragment.viewModel.validateOrWarnDialog(
							serviceType = TipoServicio.PAGO_MOVIL,
							servicePrefix = "CPPM",
							host = fragment.requireMainActivity(),
							onReady = {
								fragment.submitTransferencia()
							}
						)
					}
					else
					{
						// Methods other than TELEFONO submit right away without a service check.
						fragment.submitTransferencia()
					}
				}
			}

			else ->
			{ // Nombre del banco a partir de su código
				// Any caso outside 0 to 7 treats data as a bank code and returns a String. An
				// unknown code such as "0999" returns "Cód. banco: 0999" rather than null.
				val valor = data as String
				val banco = fragment.viewModel.getBancosOperacionInmediata(false, null)
					.firstOrNull { it.codigo == valor }
				return banco?.nombre ?: "Cód. banco: $valor"
			}
		}
		// Every branch except the fallback ends here, so callers get Unit for cases 0 to 7.
		return Unit
	}
}
