/*
 * Runs one of several parameterless actions chosen by arg4. In each branch, target42, arg2 and
 * arg3 are cast to the types that branch needs, so a mismatched argument fails with a
 * ClassCastException when invoke runs, not when the object is built. Branches 0 to 2 and 5 pass
 * the user and payment data to a view model query, and branch 4 starts a loading request for the
 * beneficiary name. Branch 3 checks the Movistar amount and reports back through the two Ref
 * objects it receives. Every other value, including negative ones, executes an exchange.
 */
package app.dispatch2

import android.util.Log
import android.view.View
import app.exchange.coroutine.ExecuteExchange
import app.extensions.compareToMonto
import app.extensions.launchLoadingByType
import app.dortenex.sync.ConsultarNombreBeneficiario
import app.resources2.StringResources
import kotlin.jvm.internal.Ref
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.view.ConfirmarExchangeFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovilnetFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment

/**
 * ### PagoActionDispatcher
 *
 * Acción sin parámetros cuyo comportamiento elige [arg4]: consultas de los fragmentos de pago,
 * validación del monto de Movistar contra el saldo de la cuenta, o la ejecución de un exchange.
 */
class PagoActionDispatcher(
    val target42: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Int
) : () -> Unit {
    override fun invoke() {
        when (arg4) {
            0 -> {
                val fragment = target42 as PagoServicioDigitelFragment
                val usuario = arg2 as Usuario
                val tipo = arg3 as PagoServicio.TipoDigitel
                // Branches 0 to 2 differ only in fragment and service type; each passes the type's
                // tipoServicio rather than the type object itself.
                fragment.bribeRaViewModel.consultarBeneficiarios(usuario, tipo.tipoServicio)
            }
            1 -> {
                val fragment = target42 as PagoServicioInterFragment
                val usuario = arg2 as Usuario
                val tipo = arg3 as PagoServicio.TipoInter
                fragment.bribeRaViewModel.consultarBeneficiarios(usuario, tipo.tipoServicio)
            }
            2 -> {
                val fragment = target42 as PagoServicioMovilnetFragment
                val usuario = arg2 as Usuario
                val tipo = arg3 as PagoServicio.TipoMovilnet
                fragment.bribeRaViewModel.consultarBeneficiarios(usuario, tipo.tipoServicio)
            }
            3 -> {
                val fragment = target42 as PagoServicioMovistarFragment
                @Suppress("UNCHECKED_CAST")
                val tipo = arg2 as Ref.ObjectRef<String?>
                val montoValido = arg3 as Ref.BooleanRef
                // With no amount chosen, the message is set and the flag raised without looking at
                // the account at all.
                if (fragment.binding.spinnerMonto.hasNoSelection()) {
                    tipo.element = fragment.getString(StringResources.pago_servicio_movistar_spinner_monto_error_no_seleccionado)
                    montoValido.element = true
                } else {
                    // A selection that is not an Objeto, or whose datos is not a Monto, throws
                    // instead of being reported through the refs.
                    val montoSeleccionado = CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.spinnerMonto) as? CustomSpinnerTextView.Item.Objeto
                        ?: throw ClassCastException("El item seleccionado no es un Objeto")
                    val numeroTelefono = (montoSeleccionado.datos as? Monto)?.valor
                        ?: throw IllegalArgumentException("Tipo de dato incompatible: Monto")
                    // The account uses peekItemSeleccionado, so a missing selection or one that is
                    // not a CuentaBancaria yields null and the balance check below is skipped.
                    val cuentaSeleccionada = CustomMaterialSpinnerDropdown.peekItemSeleccionado(fragment.binding.spinnerCuenta)
                        .let {
                            if (it is CustomSpinnerTextView.Item.Objeto && it.datos is CuentaBancaria)
                                it.datos as CuentaBancaria
                            else
                                null
                        }
                    cuentaSeleccionada?.let { cuenta ->
                        val saldoDisponible = cuenta.saldoDisponible
                        // Only a positive comparison result counts as exceeding the balance; a
                        // result of zero or less leaves both refs untouched.
                        if (numeroTelefono.compareToMonto(saldoDisponible) > 0) {
                            Log.v(PagoServicioMovistarFragment.TAG, "Numero: $numeroTelefono mayor al saldo disponible: $saldoDisponible")
                            tipo.element =
                                fragment.getString(StringResources.pago_servicio_movistar_spinner_monto_error_saldo_insuficiente)
                            montoValido.element = true
                        }
                    }
                }
            }
            4 -> {
                val fragment = target42 as PagoTarjetaTercerosMismoFragment
                val usuario = arg2 as Usuario
                val pagoTarjeta = arg3 as PagoTarjeta
                val viewModel = fragment.pagoTarjetasViewModel
                // The request runs through launchLoadingByType with this view model's own loading
                // and error holders, tagged NOMBRE_BENEFICIARIO, so its progress and failures
                // surface through those holders.
                viewModel.launchLoadingByType(viewModel.cargandoMutable, PagoTarjetasViewModel.TipoSolicitud.NOMBRE_BENEFICIARIO, viewModel.errorMutable, false, ConsultarNombreBeneficiario(null, usuario, pagoTarjeta, viewModel))
            }
            5 -> {
                val fragment = target42 as TransferenciaTercerosMismoFragment
                val usuario = arg2 as Usuario
                val transferenciaTerceros = arg3 as Transferencia
                fragment.transferenciasViewModel.consultarNombreBeneficiario(usuario, transferenciaTerceros)
            }
            else -> {
                // In this branch target42 is the tapped view and arg2 the fragment, unlike in the
                // other branches.
                val view = target42 as View
                val fragment = arg2 as ConfirmarExchangeFragment
                val exchange = arg3 as Exchange
                // The view is disabled first and is not re-enabled in this method.
                view.isEnabled = false
                (fragment.bancaMovilViewModelDelegate.value as BancaMovilActivityViewModel)
                    .solicitarActualizacion(BancaMovilActivityViewModel.ActualizarProductos.MULTI_MONEDA)
                val context = fragment.exchangeViewModelDelegate.value as ExchangeViewModel
                val usuario = (fragment.bancaMovilViewModelDelegate.value as BancaMovilActivityViewModel).obtenerUsuario()
                // Evita lanzar dos exchanges a la vez
                synchronized(ExchangeViewModel.LOCK) {
                    if (!context.busy) {
                        context.busy = true
                        context.launchLoadingByType(context.reglaMutable, ExchangeViewModel.TipoSolicitud.REALIZAR_EXCHANGE, context.errorMutable, false, ExecuteExchange(null, usuario, exchange, context))
                    }
                }
            }
        }
    }
}
