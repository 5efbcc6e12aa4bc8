package app.dortenex.ui

import android.util.Log
import androidx.navigation.fragment.findNavController
import android.os.Bundle
import app.dialog.DialogHelper
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment
import app.ui.binding.PagoTarjetaTitularOtroBinding
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo

/**
 * Each index expects one argument type; a different type fails the cast with ClassCastException.
 */
class PagoTarjetaTitularOtroCallback(
    @JvmField val fragment: PagoTarjetaTitularOtroFragment,
    @JvmField val index: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (index) {
            0 -> {
                val b = arg as Beneficiario
                fragment.run {
                    clearFields()

                    pagosViewModel.beneficiario.value = b
                }
            }
            1 -> {
                fragment.run {
                    (arg as Beneficiario?)?.let { tarjeta ->
                        val codigoBanco = tarjeta.codigoBanco
                        val numeroTarjetaDeCredito = tarjeta.numeroTarjetaDeCredito
                        val tipoTarjetaDestino = detectarTipo(numeroTarjetaDeCredito)
                        // Same value as numeroTarjetaDeCredito.
                        val beneficiarioCredito = tarjeta.numeroTarjetaDeCredito

                        val indice = bancaViewModel.indiceBancoOperacion(codigoBanco, InstrumentoInmediato.Metodo.CUENTA, false)
                        // An index of -1 is treated as the bank not being available: a warning is
                        // shown and the selection and fields are cleared.
                        if (indice >= 0) {
                            // Bank and card number are locked once filled from the selected
                            // beneficiary.
                            binding.spinnerBancoDestino.run {
                                setSelectedPosition(indice)
                                isEnabled = false
                            }

                            binding.selectorTipoTarjeta.seleccionarItem(tipoTarjetaDestino)

                            binding.inputNumeroTarjeta.setText(beneficiarioCredito)
                            binding.layoutNumeroTarjeta.isEnabled = false
                        }
                        else {
                            DialogHelper.showWarning(
                                    requireActivity(),
                                    PagoTarjetaTitularOtroFragment.TAG + ":BANCO_NO_DISPONIBLE",
                                    getString(StringResources.pago_tarjeta_titular_otro_spinner_banco_destino_error_no_disponible_beneficiario)
                            )

                            pagosViewModel.beneficiario.value = null

                            clearFields()
                        }
                    }
                }
            }
            2 -> {
                val e = arg as SAMFException
                fragment.run {
                    PagoTarjetaTitularOtroFragment.TAG.let { tag ->
                        Log.e(tag, e.toString(), e)
                        DialogHelper.showSamfError(requireActivity(), tag + ":error_beneficiarios_" + tipoPago.metodo, e)
                    }
                }
            }
            3 -> {
                fragment.run {
                    val codigoBanco = arg as String

                    val textoBanco = bancaViewModel.bancosOperacionInmediata(false, null)
                        .firstOrNull {
                            it.codigo == codigoBanco
                        }?.nombre

                    // Falls back to the raw code, e.g. "Cód. banco: X", when no listed bank
                    // matches. This is the only branch whose return value is not Unit.
                    return textoBanco ?: "C\u00f3d. banco: $codigoBanco"
                }
            }
            4 -> {
                fragment.run {
                    (arg as Cargando?)?.let {
                        (mainActivity as MainActivity).apply {
                            if (it.isCargando)
                                mostrarProgreso(fragment.getString(StringResources.main_progress_cargando_directorio))
                            else
                                ocultarProgreso()
                        }
                    }
                }
            }
            5 -> {
                fragment.run {
                    @Suppress("UNCHECKED_CAST")
                    val listaBeneficiarios = arg as List<Beneficiario>

                    // An empty list shows an information dialog instead of navigating.
                    if (listaBeneficiarios.isNotEmpty()) {
                        val beneficiarios = listaBeneficiarios.toTypedArray()
                        findNavController().let { navController ->
                            navController.navigate(
                                ResourceIds.action_irDirectorioBeneficiarios,
                                Bundle().apply {
                                    putParcelableArray("beneficiarios", beneficiarios)
                                    putBoolean("ingresoDesdeBottomNav", false)
                                },
                                null
                            )
                        }
                    }
                    else
                        DialogHelper.showInfo(
                            requireActivity(),
                            PagoTarjetaTitularOtroFragment.TAG + ":error_sin_beneficiarios",
                            getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                            getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                        )
                }
            }
            else -> {
                // Any index not listed above treats the argument as an error and passes a callback
                // with index 2, so that error is logged and shown the same way.
                val e = arg as SAMFException
                (fragment.mainActivity as MainActivity).manejarError(e) { PagoTarjetaTitularOtroCallback(fragment, 2)(it) }
            }
        }
        // Every index except 3 returns Unit.
        return Unit
    }
}

/** The form's views under the names this callback gives them. */
private val PagoTarjetaTitularOtroBinding.spinnerBancoDestino get() = bankDestinationDropdown
private val PagoTarjetaTitularOtroBinding.selectorTipoTarjeta get() = cardTypeDropdown
private val PagoTarjetaTitularOtroBinding.inputNumeroTarjeta get() = cardPaymentField
private val PagoTarjetaTitularOtroBinding.layoutNumeroTarjeta get() = cardPaymentLayout
