/*
 * Runs one of several actions for a mobile-payment form fragment, chosen by kIndex each time the
 * handler is invoked with a single argument. Index 1 normalizes an incoming data origin and stores
 * it in talneTorViewModel, parking any scanned amount in montoEscaneado. Index 2 prefills the form
 * from an origin and, for QR origins, consumes that parked amount, so index 1 must run first for a
 * scanned amount to appear. Index 3 turns a bank code into a display label, and index 4 validates
 * every field, shows errors and, only when all checks pass, builds a TalneTor payment and
 * navigates onward. The remaining indexes start a permission or file launcher, or navigate to the
 * personal QR, frequent-payment selection or QR scanning screens.
 */
package app.tortalix.crear

import android.util.Log
import androidx.core.content.ContextCompat
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.R
import com.google.android.material.textfield.TextInputEditText
import app.extensions.compareTo
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.view.TalneTorFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.qr.model.TipoEscaneoQR
import app.dialog.AppUtils
import app.dialog.DialogHelper

/**
 * The index is fixed at construction, so each instance only ever runs one branch of invoke;
 * indexes 0, 5, 6 and the else branch ignore the argument o.
 */
class TalneTorFragmentHandler(val fragment: TalneTorFragment, val kIndex: Int) : (Any?) -> Any? {

    /**
     * Any kIndex outside 0 to 6, negatives included, falls to the else branch and opens QR
     * scanning. Index 3 returns the bank label String; every other branch returns Unit.
     */
    override fun invoke(o: Any?): Any? {
        return when (kIndex) {
            0 -> {
                // -1 is PackageManager.PERMISSION_DENIED: when READ_CONTACTS is not granted, the
                // permission name is handed to contactLauncher; otherwise fileLauncher is started
                // straight away with Unit.
                if (ContextCompat.checkSelfPermission(fragment.requireActivity(), "android.permission.READ_CONTACTS") == -1) {
                    fragment.contactLauncher.launch("android.permission.READ_CONTACTS")
                } else {
                    fragment.fileLauncher.launch(Unit)
                }
                Unit
            }
            1 -> {
                // The argument must be a non-null ParcelableWrapper; a null or another type throws
                // at this cast before any field is reset. The variable is reassigned below with a
                // normalized copy.
                var origenDatos = o as ParcelableWrapper
                // resetFields runs before any field is filled, so the concept written below is not
                // wiped by it.
                fragment.resetFields()
                if (origenDatos is OrigenDatosTalneTor.QR) {
                    val qr = origenDatos
                    val datos = qr.datos
                    // A concept the QR carries fills the field as it is.
                    // A QR concept is only defaulted when the QR has none and carries a non-blank
                    // name. A frequent payment always overwrites the concept with its alias.
                    if (datos.concepto.isNullOrBlank() && !datos.nombre.isBlank()) {
                        fragment.binding.conceptField.setText(
                            fragment.getString(R.string.pago_movil_edittext_concepto_default_infoqr, datos.nombre)
                        )
                    } else if (!datos.concepto.isNullOrBlank()) {
                        fragment.binding.conceptField.setText(datos.concepto)
                    }
                    // The scanned amount is not written to the amount field here. It is parked in
                    // montoEscaneado as a OneShotEvent and taken by index 2, which validates it
                    // first. A QR without an amount leaves any earlier event in place.
                    val monto = datos.monto
                    if (monto != null) {
                        fragment.talneTorViewModel.montoEscaneado = OneShotEvent(monto)
                    }
                    // The bank code 0175 and a missing code are both replaced by 0007
                    var codBanco: String? = datos.codBanco
                    if (codBanco == "0175") {
                        codBanco = null
                    }
                    // Only datos is replaced; copy keeps the rest of the QR wrapper, including
                    // qrInterbancario, which index 4 reads. Example: 0175 becomes null and then
                    // 0007, a null code becomes 0007, and 0102 passes unchanged.
                    origenDatos = qr.copy(datos.copy(codBanco = codBanco ?: "0007"))
                } else if (origenDatos is OrigenDatosTalneTor.PF) {
                    val pf = origenDatos
                    val datos = pf.datos
                    // Unlike the QR branch, nothing checks the alias here, so the default concept
                    // is written even when the alias is blank.
                    fragment.binding.conceptField.setText(
                        fragment.getString(R.string.pago_movil_edittext_concepto_default_infoqr, datos.alias)
                    )
                    var codigoBanco: String? = datos.codigoBanco
                    if (codigoBanco == "0175") {
                        codigoBanco = null
                    }
                    // Same normalization as the QR branch, applied to codigoBanco. Every other
                    // origin kind is published without any bank-code change.
                    origenDatos = pf.copy(datos.copy(codigoBanco = codigoBanco ?: "0007"))
                }
                // The origin is published only after the concept and montoEscaneado are set. If
                // index 2 is driven by this value, it finds the scanned amount already stored.
                fragment.talneTorViewModel.origenDatosMutable.value = origenDatos
                Unit
            }
            2 -> {
                // Unlike index 1, a null origin is accepted here and leaves the form untouched.
                val origenDatos = o as ParcelableWrapper?
                if (origenDatos != null) {
                    when (origenDatos) {
                        is OrigenDatosTalneTor.PF -> {
                            // prefillForm takes phone, identification and bank code; if index 1
                            // produced this origin, the code is already normalized.
                            fragment.prefillForm(
                                origenDatos.datos.telefono,
                                origenDatos.datos.identificacion,
                                origenDatos.datos.codigoBanco
                            )
                        }
                        is OrigenDatosTalneTor.QR -> {
                            fragment.prefillForm(
                                origenDatos.datos.telefono,
                                origenDatos.datos.identificacion,
                                origenDatos.datos.codBanco
                            )
                            // Only QR origins read the parked amount. consume() is called on the
                            // stored event, and its result is cast to BigDecimal?; a null result
                            // leaves the amount field as it is.
                            val evento = fragment.talneTorViewModel.montoEscaneado
                            if (evento != null) {
                                val monto = evento.consume() as BigDecimal?
                                if (monto != null) {
                                    // validateMonto is called with true here and with false in
                                    // index 4. A valid amount is written with toPlainString, so
                                    // 1E+3 appears as 1000. An invalid one only raises a warning
                                    // dialog, and the field is not filled.
                                    if (fragment.validateMonto(monto, true)) {
                                        fragment.binding.amountField.setText(monto.toPlainString())
                                    } else {
                                        DialogHelper.showWarning(
                                            fragment.requireActivity(),
                                            "${TalneTorFragment.TAG}:dialog_monto_invalido_tag",
                                            fragment.getString(R.string.pago_movil_edittext_monto_error_monto_escaneado)
                                        )
                                    }
                                }
                            }
                        }
                        is OrigenDatosTalneTor.Tel -> {
                            // A phone-only origin passes its datos as the phone and null for both
                            // identification and bank code.
                            fragment.prefillForm(origenDatos.datos, null, null)
                        }
                        is OrigenDatosTalneTor.QRUn -> {
                            // For this origin the bank code comes from
                            // dataViewModel.bancoPorDefecto, not from the payload.
                            fragment.prefillForm(
                                origenDatos.datos.telefono,
                                origenDatos.datos.identificacion,
                                fragment.dataViewModel.bancoPorDefecto.codigo
                            )
                        }
                    }
                }
                Unit
            }
            3 -> {
                // The argument must be a non-null String, or the cast throws. 0175 is looked up as
                // 0007, matching index 1; any other code is looked up as it is. Example: 0102 with
                // no matching entry in dataViewModel.bancos yields the fallback label ending in
                // 0102.
                val valor = o as String
                var codigo = "0007"
                if (valor != "0175") {
                    codigo = valor
                }
                val banco = fragment.dataViewModel.bancos.firstOrNull { it.codigo == codigo }
                banco?.nombre ?: "C\u00f3d. banco: $codigo"
            }
            // Each field is first turned into an error text and flag, and the flags are applied to
            // the layouts. Focus then moves to a failing text field. The same-user and bank-answer
            // checks can still block the payment, which is built and navigated only when every
            // check passes.
            4 -> {
                val tag = TalneTorFragment.TAG
                val errorCuenta: String
                val hayErrorCuenta: Boolean
                // Only whether any account is selected is checked here. The selected account is
                // read later for the balance check and when the payment is built.
                if (fragment.binding.accountSpinner.hasNoSelection()) {
                    errorCuenta = fragment.getString(R.string.pago_movil_spinner_cuenta_error_no_seleccionada)
                    hayErrorCuenta = true
                } else {
                    errorCuenta = ""
                    hayErrorCuenta = false
                }
                val telefono = fragment.binding.phoneField.text.toString()
                val longitudTelefono = fragment.resources.getInteger(R.integer.telefono_len)
                val errorTelefono: String
                val hayErrorTelefono: Boolean
                // Phone rules in order: not blank, exact length telefono_len, then the digits must
                // not parse to 0. Example: with a telefono_len of 7, 0000000 passes the length
                // rule, but toInt gives 0, so the format error is set.
                if (telefono.isBlank()) {
                    errorTelefono = fragment.getString(R.string.pago_movil_edittext_telefono_error_vacio)
                    hayErrorTelefono = true
                } else if (telefono.length != longitudTelefono) {
                    errorTelefono = fragment.getString(R.string.pago_movil_edittext_telefono_error_longitud, longitudTelefono)
                    hayErrorTelefono = true
                } else if (telefono.toInt() != 0) {
                    errorTelefono = ""
                    hayErrorTelefono = false
                } else {
                    errorTelefono = fragment.getString(R.string.pago_movil_edittext_telefono_error_formato)
                    hayErrorTelefono = true
                }
                // The type spinner must hold an Objeto item whose datos is an Identificacion.Tipo.
                // Otherwise an exception aborts validation before any error is displayed.
                val itemTipo = fragment.binding.identificationTypeSpinner.requireItemSeleccionado()
                if (itemTipo !is CustomSpinnerTextView.Item.Objeto<*>) {
                    throw ClassCastException("El item seleccionado no es un Objeto")
                }
                if (itemTipo.datos !is Identificacion.Tipo) {
                    throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName)
                }
                val literal = itemTipo.datos.literal
                val numeroIdentificacion = fragment.binding.identificationField.text.toString()
                val longitudMinima = fragment.resources.getInteger(R.integer.identificacion_len_min)
                val errorIdentificacion: String
                val hayErrorIdentificacion: Boolean
                // Identification rules in order: not blank, at least identificacion_len_min
                // characters, then the type literal prefixed to the number must parse to something
                // other than Identificacion.NULL.
                if (numeroIdentificacion.isBlank()) {
                    errorIdentificacion = fragment.getString(R.string.pago_movil_edittext_identificacion_error_vacio)
                    hayErrorIdentificacion = true
                } else if (numeroIdentificacion.length < longitudMinima) {
                    errorIdentificacion = fragment.getString(R.string.pago_movil_edittext_identificacion_error_longitud_minima, longitudMinima)
                    hayErrorIdentificacion = true
                } else if (Identificacion.parse("$literal$numeroIdentificacion") != Identificacion.NULL) {
                    errorIdentificacion = ""
                    hayErrorIdentificacion = false
                } else {
                    errorIdentificacion = fragment.getString(R.string.pago_movil_edittext_identificacion_error_formato)
                    hayErrorIdentificacion = true
                }
                val errorBanco: String
                val hayErrorBanco: Boolean
                if (fragment.binding.bankSpinner.hasNoSelection()) {
                    errorBanco = fragment.getString(R.string.pago_movil_spinner_banco_error_no_seleccionado)
                    hayErrorBanco = true
                } else {
                    errorBanco = ""
                    hayErrorBanco = false
                }
                // Any exception from parseAmount is logged and turns into a null amount. The
                // checks below report that as a format error unless the text is blank.
                val textoMonto = fragment.binding.amountField.text.toString()
                val montoIngresado: BigDecimal? = try {
                    textoMonto.parseAmount()
                } catch (e: Exception) {
                    Log.w(tag, "Monto inv\u00e1lido: $textoMonto", e)
                    null
                }
                val errorMonto: String
                val hayErrorMonto: Boolean
                // Amount rules in order: not blank; parsed and above zero; at least montoMinimo
                // from limitesJuridico when isJuridico() is true, else from limitesNatural; then
                // validateMonto; then the balance. Example: the text 0 parses but is not above
                // zero, so the format error is set, not the minimum error.
                if (textoMonto.isBlank()) {
                    errorMonto = fragment.getString(R.string.pago_movil_edittext_monto_error_vacio)
                    hayErrorMonto = true
                } else if (montoIngresado != null && montoIngresado > BigDecimal.ZERO) {
                    if (montoIngresado.compareTo(
                            if (fragment.isJuridico()) fragment.dataViewModel.parametrosTalneTor.limitesJuridico.montoMinimo
                            else fragment.dataViewModel.parametrosTalneTor.limitesNatural.montoMinimo
                        ) >= 0
                    ) {
                        if (fragment.validateMonto(montoIngresado, false)) {
                            // When no CuentaBancaria can be read from the account spinner,
                            // cuentaSeleccionada stays null and the balance check is skipped. The
                            // missing selection is already reported by the account check.
                            val itemCuenta = fragment.binding.accountSpinner.peekItemSeleccionado()
                            val cuentaSeleccionada: CuentaBancaria?
                            if (itemCuenta is CustomSpinnerTextView.Item.Objeto<*>) {
                                if (itemCuenta.datos is CuentaBancaria) {
                                    cuentaSeleccionada = itemCuenta.datos
                                } else {
                                    cuentaSeleccionada = null
                                }
                            } else {
                                cuentaSeleccionada = null
                            }
                            // Only accounts not in foreign currency are compared with
                            // getSaldoDisponible. Example: a balance of 100.00 and an amount of
                            // 100.01 give the insufficient-balance error, while exactly 100.00
                            // passes. A foreign-currency account accepts any amount that met the
                            // limits.
                            if (cuentaSeleccionada != null && !cuentaSeleccionada.isMonedaExtranjera) {
                                val saldoDisponible = cuentaSeleccionada.getSaldoDisponible()
                                if (montoIngresado.compareTo(saldoDisponible) > 0) {
                                    Log.v(tag, "Numero: $montoIngresado mayor al saldo disponible: $saldoDisponible")
                                    errorMonto = fragment.getString(R.string.pago_movil_edittext_monto_error_saldo_insuficiente)
                                    hayErrorMonto = true
                                } else {
                                    errorMonto = ""
                                    hayErrorMonto = false
                                }
                            } else {
                                errorMonto = ""
                                hayErrorMonto = false
                            }
                        } else {
                            // A false result from validateMonto is reported with the
                            // maximum-amount message.
                            errorMonto = fragment.getString(R.string.pago_movil_edittext_monto_error_maximo)
                            hayErrorMonto = true
                        }
                    } else {
                        errorMonto = fragment.getString(R.string.pago_movil_edittext_monto_error_minimo)
                        hayErrorMonto = true
                    }
                } else {
                    errorMonto = fragment.getString(R.string.pago_movil_edittext_monto_error_formato)
                    hayErrorMonto = true
                }
                val concepto = fragment.binding.conceptField.text.toString()
                val errorConcepto: String
                val hayErrorConcepto: Boolean
                // Concept rules in order: not blank, must match AppUtils.NAME_PATTERN, then no
                // longer than concepto_len characters.
                if (concepto.isBlank()) {
                    errorConcepto = fragment.getString(R.string.pago_movil_edittext_concepto_error_vacio)
                    hayErrorConcepto = true
                } else if (!AppUtils.NAME_PATTERN.matches(concepto)) {
                    errorConcepto = fragment.getString(R.string.pago_movil_edittext_concepto_error_caracteres_invalidos)
                    hayErrorConcepto = true
                } else if (concepto.length <= fragment.resources.getInteger(R.integer.concepto_len)) {
                    errorConcepto = ""
                    hayErrorConcepto = false
                } else {
                    errorConcepto = fragment.getString(R.string.pago_movil_edittext_concepto_error_longitud)
                    hayErrorConcepto = true
                }
                // The error state of all six inputs is set from their flags, so a field that now
                // passes has its earlier error turned off. Message texts are set below only for
                // failing fields.
                fragment.binding.accountSpinner.setErrorEnabled(hayErrorCuenta)
                fragment.binding.phoneLayout.setErrorEnabled(hayErrorTelefono)
                fragment.binding.identificationLayout.setErrorEnabled(hayErrorIdentificacion)
                fragment.binding.bankSpinner.setErrorEnabled(hayErrorBanco)
                fragment.binding.amountLayout.setErrorEnabled(hayErrorMonto)
                fragment.binding.conceptLayout.setErrorEnabled(hayErrorConcepto)
                // The topmost field with an error ends up receiving the focus
                var campoConError: TextInputEditText?
                if (hayErrorConcepto) {
                    fragment.binding.conceptLayout.setError(errorConcepto)
                    campoConError = fragment.binding.conceptField
                } else {
                    campoConError = null
                }
                if (hayErrorMonto) {
                    fragment.binding.amountLayout.setError(errorMonto)
                    campoConError = fragment.binding.amountField
                }
                if (hayErrorBanco) {
                    fragment.binding.bankSpinner.setError(errorBanco)
                }
                if (hayErrorIdentificacion) {
                    fragment.binding.identificationLayout.setError(errorIdentificacion)
                    campoConError = fragment.binding.identificationField
                }
                if (hayErrorTelefono) {
                    fragment.binding.phoneLayout.setError(errorTelefono)
                    campoConError = fragment.binding.phoneField
                }
                if (hayErrorCuenta) {
                    fragment.binding.accountSpinner.setError(errorCuenta)
                }
                if (campoConError != null) {
                    AppUtils.focusAndShowKeyboard(campoConError)
                }
                // The full phone is the prefix chosen in phoneCodeSpinner plus the typed digits,
                // so it can be compared with the user's stored telefonoCelular.
                val telefonoCompleto = fragment.binding.phoneCodeSpinner.selectedString + telefono
                val itemTipoUsuario = fragment.binding.identificationTypeSpinner.requireItemSeleccionado()
                if (itemTipoUsuario !is CustomSpinnerTextView.Item.Objeto<*>) {
                    throw ClassCastException("El item seleccionado no es un Objeto")
                }
                if (itemTipoUsuario.datos !is Identificacion.Tipo) {
                    throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName)
                }
                val tipo = itemTipoUsuario.datos
                val identificacion = Identificacion(tipo, numeroIdentificacion)
                val itemBancoSeleccionado = fragment.binding.bankSpinner.peekItemSeleccionado()
                val bancoSeleccionado: Banco?
                if (itemBancoSeleccionado is CustomSpinnerTextView.Item.Objeto<*>) {
                    if (itemBancoSeleccionado.datos is Banco) {
                        bancoSeleccionado = itemBancoSeleccionado.datos
                    } else {
                        bancoSeleccionado = null
                    }
                } else {
                    bancoSeleccionado = null
                }
                // Paying oneself is blocked when the phone, the identification and the selected
                // bank all equal the user's own data and bancoPorDefecto. This check and its
                // warning run even when field errors were found above.
                val usuario = fragment.dataViewModel.getUsuario()
                val esMismoUsuario: Boolean
                if (telefonoCompleto == usuario.telefonoCelular
                    && identificacion == usuario.identificacion
                    && bancoSeleccionado == fragment.dataViewModel.bancoPorDefecto
                ) {
                    DialogHelper.showWarning(
                        fragment.requireActivity(),
                        "$tag:dialog_usuario_actual_tag",
                        fragment.getString(R.string.pago_movil_error_mismo_usuario)
                    )
                    esMismoUsuario = true
                } else {
                    esMismoUsuario = false
                }
                val bancoNoResponde: Boolean
                // isActivoRespuesta is checked only when a bank is selected. A bank that is not
                // answering shows a warning and blocks submission without marking the bank field.
                if (!hayErrorBanco) {
                    val itemBanco = fragment.binding.bankSpinner.requireItemSeleccionado()
                    if (itemBanco !is CustomSpinnerTextView.Item.Objeto<*>) {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                    if (itemBanco.datos !is Banco) {
                        throw IllegalArgumentException("Tipo de dato incompatible: Banco")
                    }
                    if (!itemBanco.datos.isActivoRespuesta) {
                        DialogHelper.showWarning(
                            fragment.requireActivity(),
                            "$tag:dialog_banco_no_responde_tag",
                            fragment.getString(R.string.pago_movil_error_banco_no_responde)
                        )
                        bancoNoResponde = true
                    } else {
                        bancoNoResponde = false
                    }
                } else {
                    bancoNoResponde = false
                }
                // When every typed field is valid but a spinner, same-user or bank-answer check
                // failed, no text field was chosen for focus above, so focus goes to the root
                // layout.
                if (!hayErrorTelefono && !hayErrorIdentificacion && !hayErrorMonto && !hayErrorConcepto
                    && (hayErrorCuenta || hayErrorBanco || esMismoUsuario || bancoNoResponde)
                ) {
                    fragment.binding.layout.requestFocus()
                }
                // Submission requires all eight flags to be clear.
                if (!hayErrorCuenta && !hayErrorTelefono && !hayErrorIdentificacion && !hayErrorBanco
                    && !hayErrorMonto && !hayErrorConcepto && !esMismoUsuario && !bancoNoResponde
                ) {
                    fragment.binding.layout.requestFocus()
                    // A frequent-payment origin only sets the frequent flag on TalneTor. A QR
                    // origin supplies qrInterbancario. Other origins leave both empty or false.
                    val tortaLix = (fragment.talneTorViewModel.origenDatos.value as? OrigenDatosTalneTor.PF)?.datos
                    val escaneo = (fragment.talneTorViewModel.origenDatos.value as? OrigenDatosTalneTor.QR)?.qrInterbancario
                    // These lookups repeat checks already passed above: account and bank are known
                    // to be selected, and the exceptions only cover items of an unexpected type.
                    val itemCuentaOrigen = fragment.binding.accountSpinner.requireItemSeleccionado()
                    if (itemCuentaOrigen !is CustomSpinnerTextView.Item.Objeto<*>) {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                    if (itemCuentaOrigen.datos !is CuentaBancaria) {
                        throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                    }
                    val cuentaOrigen = itemCuentaOrigen.datos
                    val telefonoCelular = fragment.dataViewModel.getUsuario().telefonoCelular
                    val telefonoDestino = fragment.binding.phoneCodeSpinner.selectedString + fragment.binding.phoneField.text
                    val itemTipoDestino = fragment.binding.identificationTypeSpinner.requireItemSeleccionado()
                    if (itemTipoDestino !is CustomSpinnerTextView.Item.Objeto<*>) {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                    if (itemTipoDestino.datos !is Identificacion.Tipo) {
                        throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName)
                    }
                    val tipoDestino = itemTipoDestino.datos
                    val identificacionDestino = Identificacion(tipoDestino, fragment.binding.identificationField.text.toString())
                    val itemBancoDestino = fragment.binding.bankSpinner.requireItemSeleccionado()
                    if (itemBancoDestino !is CustomSpinnerTextView.Item.Objeto<*>) {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                    if (itemBancoDestino.datos !is Banco) {
                        throw IllegalArgumentException("Tipo de dato incompatible: Banco")
                    }
                    val bancoDestino = itemBancoDestino.datos
                    // The amount text is parsed again. It already parsed and met every amount rule
                    // above, and Monto.ofBolivares wraps it as the payment amount.
                    val montoPago = Monto.ofBolivares(fragment.binding.amountField.text.toString().parseAmount())
                    val conceptoPago = fragment.binding.conceptField.text.toString()
                    val venta: TalneTor.Venta?
                    if (cuentaOrigen.isMonedaExtranjera) {
                        val cuentaDestino = fragment.dataViewModel.parametrosTalneTor.cuentas.first()
                        venta = TalneTor.Venta(cuentaOrigen, cuentaDestino)
                    } else {
                        venta = null
                    }
                    // Arguments in order: the user's phone, destination phone, identification,
                    // bank, amount, concept, the frequent-payment flag, the optional Venta and the
                    // optional QR data.
                    val datosPago = TalneTor(
                        telefonoCelular, telefonoDestino, identificacionDestino, bancoDestino, montoPago,
                        conceptoPago, tortaLix != null, venta, escaneo
                    )
                    // Outside MainActivity the command check is skipped and the payment proceeds.
                    // Inside it, ejecutarComandoSinAccion must return true, called with PMCV for
                    // foreign-currency accounts and SFPM otherwise.
                    if (fragment.requireActivity() !is MainActivity
                        || fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            if (cuentaOrigen.isMonedaExtranjera) "PMCV" else "SFPM",
                            fragment.requireActivity()
                        )
                    ) {
                        Log.v(tag, "datosPago: $datosPago")
                        val dataViewModel = fragment.dataViewModel
                        val esMainActivity = fragment.requireActivity() is MainActivity
                        val operacionesRecientes = dataViewModel.operacionesRecientes
                        val appContext = dataViewModel.app
                        // When restoreLastOperation returns true, the recent-operation dialog is
                        // shown instead of navigating. Otherwise the payment is passed to
                        // ConfirmarTalneTorAction.
                        if (operacionesRecientes.restoreLastOperation(appContext, datosPago, esMainActivity)) {
                            DialogHelper.showRecentOperation(fragment.childFragmentManager, datosPago, TalneTor::class.java)
                        } else {
                            val talneTorActionArgs = ConfirmarTalneTorAction(datosPago)
                            fragment.findNavController().safeNavigate2(talneTorActionArgs)
                        }
                    }
                }
                Unit
            }
            5 -> {
                val navController = fragment.findNavController()
                // Navigates by an action-only direction, carrying no arguments.
                navController.safeNavigate2(ActionOnlyNavDirections(R.id.action_irCodigoQRPersonal))
                Unit
            }
            6 -> {
                // Focus moves to the root layout before leaving, taking it off any text field.
                fragment.binding.layout.requestFocus()
                fragment.findNavController().safeNavigate2(SeleccionarTortaLixAction())
                Unit
            }
            else -> {
                // The scanner is opened with REALIZAR_PAGO_MOVIL as its scan type.
                val tipoEscaneo = TipoEscaneoQR.REALIZAR_PAGO_MOVIL
                val escanearQRTalneTorAction = EscanearQRTalneTorAction(tipoEscaneo)
                fragment.findNavController().safeNavigate2(escanearQRTalneTorAction)
                Unit
            }
        }
    }
}
