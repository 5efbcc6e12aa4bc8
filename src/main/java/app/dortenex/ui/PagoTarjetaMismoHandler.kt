/*
 * Handles two actions of the same-bank third-party card payment form: kind 0 starts a directory
 * load, and any other kind validates the form and submits it. Validation reads each field from the
 * fragment's binding and computes an (error, message) pair per field. It then sets every field's
 * error state, shows the messages and focuses one field in error. Guest users skip the card, name
 * and identification checks but must have a beneficiario in pagoTarjetasViewModel. When nothing
 * fails, it builds a PagoTarjeta and either queries the beneficiary's name or calls
 * fragment.confirmarPago, as a boolean resource decides.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.dortenex.sync.BeneficiarioXmlParser
import app.extensions.compareTo
import app.extensions.parseAmount
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.productos.model.crearTarjetaCredito
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo
import net.gardaro.samfpagomovil.main.productos.model.validarLuhn

class PagoTarjetaMismoHandler constructor(val fragment: PagoTarjetaTercerosMismoFragment, val usuario: Usuario, val kind: Int): Function1<View, Unit> {
    override fun invoke(it: View) {
        when (kind) {
            0 -> {
                fragment.binding.root.requestFocus()
                // The directory load is passed as the accion lambda under command "LDIR", so
                // ejecutarComandoSinAccion decides whether and when cargarDirectorio runs.
                fragment.bancaMovilViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", fragment.requireActivity(),
                    accion = { fragment.pagoTarjetasViewModel.cargarDirectorio(usuario, fragment.tipoPago) })
            }
            else -> {
                val binding = fragment.binding

                val re_mensaje_vacio = app.resources2.StringResources.pago_tarjeta_terceros_mismo_spinner_cuenta_origen_error_no_seleccionada
                // Each field check yields a pair of error flag and message; the message is an
                // empty string whenever the flag is false.
                val (error_cuenta_origen, mensaje_cuenta_origen) = when {
                    binding.cuentaOrigenSpinner.sinSeleccion() -> true to fragment.getString(re_mensaje_vacio)
                    else -> false to ""
                }

                val binding_edittext_tarjeta = binding.tarjetaPagarField
                val texto_tarjeta: String = binding_edittext_tarjeta.text.toString()
                // Only digits are kept, so separators do not count. For example, "4111 1111-1111
                // 1111" becomes 16 digits before the length and Luhn checks, and a text of only
                // dashes counts as empty.
                val texto_tarjeta_digitos: String = texto_tarjeta.filter { it.isDigit() }
                val re_mensaje_vacio_tarjeta = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_tarjeta_pagar_error_vacio
                val re_mensaje_longitud_tarjeta = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_tarjeta_pagar_error_longitud
                val re_mensaje_invalido_tarjeta = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_tarjeta_pagar_error_invalido
                // The branches are tried in order and the first match wins: empty, then shorter
                // than tarjeta_len_min (the minimum is passed as the format argument of the
                // message), then a failed Luhn check.
                val (clean_error_filter: Boolean, error_filter: String) = when {
                    texto_tarjeta_digitos.isBlank() -> true to fragment.getString(re_mensaje_vacio_tarjeta)
                    texto_tarjeta_digitos.length < fragment.resources.getInteger(app.resources2.DimenIds.tarjeta_len_min) -> true to fragment.getString(re_mensaje_longitud_tarjeta, fragment.resources.getInteger(app.resources2.DimenIds.tarjeta_len_min))
                    !validarLuhn(texto_tarjeta_digitos) -> true to fragment.getString(re_mensaje_invalido_tarjeta)
                    else -> false to ""
                }

                val binding_edittext_beneficiario: TextInputEditText = binding.nombreBeneficiarioField
                val texto: String = binding_edittext_beneficiario.text.toString()
                val re_mensaje_vacio_nombre = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_nombre_beneficiario_error_vacio
                val re_mensaje_nombre = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_nombre_beneficiario_error_caracteres_invalidos
                // A blank name, or one that does not fully match AppUtils.NAME_PATTERN, is an
                // error. The flag may still be cleared by the resource check below.
                val (clean_error_beneficiario, mensaje_beneficiario) = when {
                    texto.isBlank() -> true to fragment.getString(re_mensaje_vacio_nombre)
                    !AppUtils.NAME_PATTERN.matches(texto) -> true to fragment.getString(re_mensaje_nombre)
                    else -> false to ""
                }
                // Si el beneficiario se consulta en el banco, el nombre no se marca como error
                val clean_error_beneficiario_consulta =
                    if (fragment.resources.getBoolean(app.resources2.BoolRes.consultar_beneficiario_terceros_mismo_banco)) false else clean_error_beneficiario

                val binding_edittext_identificacion = binding.identificacionField
                val binding_spinner_tipo_identificacion: CustomMaterialSpinnerDropdown = binding.tipoIdentificacionSpinner
                // When the spinner has no item, the type becomes an empty string, and only the
                // typed number reaches Identificacion.parse below.
                val tipo_identificacion = binding_spinner_tipo_identificacion.peekItem<Identificacion.Tipo>()?.literal ?: ""
                val texto_identificacion: String = binding_edittext_identificacion.text.toString()
                val re_mensaje_vacio_identificacion = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_identificacion_error_vacio
                val re_mensaje_longitud_identificacion = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_identificacion_error_longitud_minima
                val re_mensaje_identificacion = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_identificacion_error_formato
                val identificacion_len_min = fragment.resources.getInteger(app.resources2.DimenIds.identificacion_len_min)
                val (clean_error_identificacion, mensaje_identificacion) = when {
                    texto_identificacion.isBlank() -> true to fragment.getString(re_mensaje_vacio_identificacion)
                    texto_identificacion.length < identificacion_len_min -> true to fragment.getString(re_mensaje_longitud_identificacion, identificacion_len_min)
                    // A thrown exception and a result equal to Identificacion.NULL both count as a
                    // format error, because runCatching maps any failure to Identificacion.NULL.
                    runCatching { Identificacion.parse("$tipo_identificacion$texto_identificacion") }.getOrDefault(Identificacion.NULL) == Identificacion.NULL -> true to fragment.getString(re_mensaje_identificacion)
                    else -> false to ""
                }

                val binding_edittext_monto = binding.montoField
                val texto_monto: String = binding_edittext_monto.text.toString()
                val re_mensaje_vacio_monto = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_monto_error_vacio
                val re_mensaje_monto_saldo = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_monto_error_saldo_insuficiente
                val re_mensaje_monto = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_monto_error_formato
                // A parse failure is logged and becomes null, so the when below reports a format
                // error. Blank text is tested first and gets the empty-field message instead.
                val numero = try { texto_monto.parseAmount() } catch (ex: Exception) { Log.w(PagoTarjetaTercerosMismoFragment.TAG, "Monto inválido: $texto_monto", ex); null }
                val (clean_error_monto, mensaje_monto) = when {
                    texto_monto.isBlank() -> true to fragment.getString(re_mensaje_vacio_monto)
                    // Zero and negative amounts are rejected; for example, 0,00 parses but fails
                    // here.
                    numero == null || numero <= BigDecimal.ZERO -> true to fragment.getString(re_mensaje_monto)
                    else -> {
                        // A null saldo (no account picked, or no balance) skips this check. Only
                        // an amount strictly greater than the balance fails: with saldo 100, 100
                        // passes and 100.01 fails.
                        val saldo = binding.cuentaOrigenSpinner.peekItem<CuentaBancaria>()?.getSaldoDisponible()
                        if (saldo != null && numero > saldo) {
                            Log.v(PagoTarjetaTercerosMismoFragment.TAG, "Numero: $numero mayor al saldo disponible: $saldo")
                            true to fragment.getString(re_mensaje_monto_saldo)
                        } else {
                            false to ""
                        }
                    }
                }

                val binding_edittext_descripcion = binding.descripcionField
                val texto_descripcion: String = binding_edittext_descripcion.text.toString()
                val re_mensaje_vacio_descripcion = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_descripcion_error_vacio
                val re_mensaje_descripcion = app.resources2.StringResources.pago_tarjeta_terceros_mismo_edittext_descripcion_error_caracteres_invalidos
                val (clean_error_descripcion, mensaje_descripcion) = when {
                    texto_descripcion.isBlank() -> true to fragment.getString(re_mensaje_vacio_descripcion)
                    !AppUtils.NAME_PATTERN.matches(texto_descripcion) -> true to fragment.getString(re_mensaje_descripcion)
                    else -> false to ""
                }

                // Guests have their card, beneficiary and identification errors dropped; amount
                // and description errors still count. The guest's own requirement is checked
                // further down.
                val isInvitado = fragment.bancaMovilViewModel.usuarioActual().isInvitado
                val error_tarjeta = clean_error_filter && !isInvitado
                val error_beneficiario = clean_error_beneficiario_consulta && !isInvitado
                val error_identificacion = clean_error_identificacion && !isInvitado
                val error_monto = clean_error_monto
                val error_descripcion = clean_error_descripcion

                // Every field's error state is set on each run, so an error from an earlier
                // attempt is cleared once that field passes.
                binding.cuentaOrigenSpinner.setErrorEnabled(error_cuenta_origen)
                binding.tarjetaPagarLayout.setErrorEnabled(error_tarjeta)
                binding.nombreBeneficiarioLayout.setErrorEnabled(error_beneficiario)
                binding.identificacionLayout.setErrorEnabled(error_identificacion)
                binding.montoLayout.setErrorEnabled(error_monto)
                binding.descripcionLayout.setErrorEnabled(error_descripcion)

                // Each later block overwrites focus, so the last field in error in this sequence
                // wins. For example, with errors in monto and tarjeta, tarjeta gets the focus. The
                // spinner never takes focus.
                var focus: TextInputEditText? = null
                if (error_descripcion) {
                    binding.descripcionLayout.error = mensaje_descripcion
                    focus = binding.descripcionField
                }
                if (error_monto) {
                    binding.montoLayout.error = mensaje_monto
                    focus = binding.montoField
                }
                if (error_identificacion) {
                    binding.identificacionLayout.error = mensaje_identificacion
                    focus = binding.identificacionField
                }
                if (error_beneficiario) {
                    binding.nombreBeneficiarioLayout.error = mensaje_beneficiario
                    focus = binding.nombreBeneficiarioField
                }
                if (error_tarjeta) {
                    binding.tarjetaPagarLayout.error = error_filter
                    focus = binding.tarjetaPagarField
                }
                if (error_cuenta_origen) {
                    binding.cuentaOrigenSpinner.error = mensaje_cuenta_origen
                }

                if (focus != null) {
                    AppUtils.focusAndShowKeyboard(focus)
                }

                // A guest with no beneficiario in the view model gets a warning dialog whose tag
                // combines the fragment TAG and tipoPago.metodo, and the result blocks submission
                // below.
                val invitado_sin_beneficiario =
                    (isInvitado && fragment.pagoTarjetasViewModel.beneficiario.value == null).also { error ->
                        if (error) {
                            DialogHelper.showWarning(
                                fragment.requireActivity(),
                                "${PagoTarjetaTercerosMismoFragment.TAG}:${fragment.tipoPago.metodo}_beneficiario_no_seleccionado",
                                fragment.getString(app.resources2.StringResources.error_invitado_beneficiario_no_seleccionado)
                            )
                        }
                    }

                // When the only problems are the spinner or the missing guest beneficiary, no text
                // field was focused above, so focus moves to the root view.
                if (!error_tarjeta && !error_beneficiario && !error_identificacion && !error_monto && !error_descripcion && (error_cuenta_origen || invitado_sin_beneficiario)) {
                    binding.root.requestFocus()
                }

                // Submission proceeds only when no check failed, including the guest beneficiary
                // check.
                if (!(error_cuenta_origen || error_tarjeta || error_beneficiario || error_identificacion || error_monto || error_descripcion || invitado_sin_beneficiario)) {
                    binding.root.requestFocus()
                    val beneficiario = fragment.pagoTarjetasViewModel.beneficiario.value
                    // The card digits are read again from the field rather than reused, and
                    // detectarTipo decides the card type used to build the credit card.
                    val texto_tarjeta = binding.tarjetaPagarField.text.toString()
                    val texto_tarjeta_digitos = texto_tarjeta.filter { it.isDigit() }
                    // This branch is reached only when sinSeleccion reported a selection.
                    val cuentaBancaria = binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
                    val tipo = detectarTipo(texto_tarjeta_digitos)
                    val tarjetaDeCredito = crearTarjetaCredito(texto_tarjeta_digitos, tipo)
                    // The card is of this bank: its code and name, open for every method.
                    val bancoOperacionInmediata = Banco.BancoOperacionInmediata(fragment.getString(app.resources2.StringResources.codigo_banco), fragment.getString(app.resources2.StringResources.nombre_banco), true, true)
                    val nombreBeneficiario = binding.nombreBeneficiarioField.text.toString()
                    val tipoIdentificacion = binding.tipoIdentificacionSpinner.requireItem<Identificacion.Tipo>()
                    val textoIdentificacion = binding.identificacionField.text.toString()
                    val identificacion = Identificacion(tipoIdentificacion, textoIdentificacion)
                    // This parse repeats the one that already passed validation, so the same text
                    // is converted into a bolívar Monto.
                    val montoTransferir = Monto.ofBolivares(binding.montoField.text.toString().parseAmount())
                    val descripcion = binding.descripcionField.text.toString()
                    val operacion = fragment.tipoPago
                    // The final argument records whether a beneficiario from the view model was
                    // selected.
                    val pagoTarjetaMismoBanco = PagoTarjeta(
                        cuentaBancaria,
                        tarjetaDeCredito,
                        bancoOperacionInmediata,
                        nombreBeneficiario,
                        identificacion,
                        montoTransferir,
                        descripcion,
                        operacion,
                        beneficiario != null
                    )

                    // When the resource is true, the name check under command "BVTC" receives the
                    // built payment. Otherwise the payment goes straight to confirmation.
                    if (fragment.resources.getBoolean(app.resources2.BoolRes.consultar_beneficiario_terceros_mismo_banco)) {
                        fragment.bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.BANCA_MOVIL_NACIONAL,
                            "BVTC",
                            fragment.requireActivity(),
                            { fragment.pagoTarjetasViewModel.consultarNombreBeneficiario(usuario, pagoTarjetaMismoBanco) }
                        )
                    } else {
                        fragment.confirmarPago(pagoTarjetaMismoBanco)
                    }
                }
            }
        }
    }
}
