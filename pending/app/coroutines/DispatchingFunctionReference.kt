/*
 * Routes one callback value to one of sixteen receiver-specific actions, picked by the
 * dispatchIndex fixed at construction. The bound receiver is cast to the fragment, dialog or
 * application class that the index expects, and event is cast to the matching value type, so a
 * mismatched pairing fails with ClassCastException only when invoke runs. The amount branches
 * return whatever validateAmount returns, and every other branch returns Unit. Branches that call
 * findNavController or requireContext need the receiver fragment to be attached, since those calls
 * throw otherwise.
 */
package app.coroutines

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterFilter
import app.callbacks.DispatchingCallback
import app.extensions.launchLoading
import app.extensions.safeNavigate2
import app.movements.LoadMovementsBlock
import app.passkeys.nav.VerDetallePasskeyAction
import app.resources2.ActionIrVerReciboTalneTor
import app.resources2.ActionVerNotificacion
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.model.ElementoMenu
import net.gardaro.samfpagomovil.main.MenuDialogFragment
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.model.HeaderMes
import net.gardaro.samfpagomovil.main.operaciones.model.Identificable
import net.gardaro.samfpagomovil.main.operaciones.model.MovimientosAdapter
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.operaciones.model.Transaccion
import net.gardaro.samfpagomovil.main.operaciones.view.ActionIrReciboBanescoPagosListaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.view.ActionIrReciboListaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.view.ListaOperacionesFragment
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaPrepagadaTitularMismoFragment
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.view.AdministrarPasskeysFragment
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTitularMismoFragment
import java.math.BigDecimal
import kotlin.jvm.internal.FunctionReference

/** Subclass of [FunctionReference] that implements [Function1]; [dispatchIndex] selects the referenced function. */
class DispatchingFunctionReference(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val dispatchIndex: Int,
) : FunctionReference(
    arity,
    boundReceiver,
    owner,
    name,
    signature,
    flags,
),
    (Any?) -> Any? {
    /**
     * Both casts happen inside the chosen branch, so a wrong event or receiver type is detected
     * only when that branch runs, not when the reference is built.
     */
    override fun invoke(event: Any?): Any? {
        // The else branch takes every index outside 0 to 14, including negative ones, so any
        // unlisted index runs the notification action and then requires event to be a
        // Notificacion.
        return when (dispatchIndex) {
            0 -> {
                val throwable = event as Throwable
                (receiver as ErrorHandler).handle(throwable)
                // Unit is returned explicitly so the caller never sees the value produced by
                // handle.
                Unit
            }
            1 -> {
                // The branch value is validateAmount's own result, handed back unchanged to
                // whoever invoked this reference.
                val amount = event as BigDecimal
                (receiver as PagoServicioInterFragment).validateAmount(amount)
            }
            2 -> {
                val amount = event as BigDecimal
                (receiver as PagoTarjetaPrepagadaTitularMismoFragment).validateAmount(amount)
            }
            3 -> {
                val passkey = event as Passkey
                val fragment = receiver as AdministrarPasskeysFragment
                // Opens the detail screen for the chosen passkey through safeNavigate2, with the
                // passkey as the action argument.
                safeNavigate2(fragment.findNavController(), VerDetallePasskeyAction(passkey))
                Unit
            }
            4 -> {
                val item = event as Identificable
                val fragment = receiver as DetalleProductoFragment
                // Only month headers react here; any other Identificable is ignored and the branch
                // still returns Unit.
                if (item is HeaderMes) {
                    // For a header that is already expanded, the adapter's full list is rebuilt
                    // from movementItems and the current filterText is applied again, so the
                    // visible rows stay filtered after the rebuild.
                    if (item.isExpandido) {
                        val adapter = (fragment.binding.content.list as RecyclerView).adapter as MovimientosAdapter
                        adapter.allItems = fragment.movementItems()
                        AdapterFilter(adapter, 2).filter(adapter.filterText)
                    } else {
                        // A header that is not expanded instead starts a load of movements for its
                        // intervalo, for the current user and the product from the navigation
                        // arguments, through launchLoading with the view model's loading and error
                        // holders.
                        val viewModel = fragment.movimientosViewModel
                        val usuario = fragment.bancaMovilViewModel.currentUser()
                        val producto = fragment.args.producto
                        val intervalo = item.intervalo
                        launchLoading(
                            viewModel,
                            viewModel.loading,
                            viewModel.error,
                            false,
                            LoadMovementsBlock(viewModel, producto, usuario, intervalo, null),
                            12,
                        )
                    }
                }
                Unit
            }
            5 -> {
                val amount = event as BigDecimal
                (receiver as TransferenciaInmediataTercerosOtroFragment).validateAmount(amount)
            }
            6 -> {
                val amount = event as BigDecimal
                (receiver as TransferenciaInmediataTitularOtroFragment).validateAmount(amount)
            }
            7 -> {
                val amount = event as BigDecimal
                (receiver as TransferenciaTercerosMismoFragment).validateAmount(amount)
            }
            8 -> {
                val amount = event as BigDecimal
                (receiver as TransferenciaTitularMismoFragment).validateAmount(amount)
            }
            9 -> {
                // Indices 9, 10 and 11 run identical code: each forwards the timer type to
                // SAMFApplication.onTimerEvent with the application as receiver.
                val contador = event as SAMFApplication.ContadorTiempo.TipoContador
                SAMFApplication.onTimerEvent(receiver as SAMFApplication, contador)
                Unit
            }
            10 -> {
                val contador = event as SAMFApplication.ContadorTiempo.TipoContador
                SAMFApplication.onTimerEvent(receiver as SAMFApplication, contador)
                Unit
            }
            11 -> {
                val contador = event as SAMFApplication.ContadorTiempo.TipoContador
                SAMFApplication.onTimerEvent(receiver as SAMFApplication, contador)
                Unit
            }
            12 -> {
                val menu = event as ElementoMenu
                val dialog = receiver as MenuDialogFragment
                // The dialog is dismissed before the chosen ElementoMenu is published as a
                // fragment result under REQUEST_KEY, stored in the bundle under MENU_KEY, so only
                // a listener registered for that key receives it.
                dialog.dismiss()
                dialog.setFragmentResult(
                    MenuDialogFragment.REQUEST_KEY,
                    bundleOf(MenuDialogFragment.MENU_KEY to menu),
                )
                Unit
            }
            13 -> {
                val item = event as Identificable
                val fragment = receiver as ListaOperacionesFragment
                // Only Transaccion items open a receipt. The receipt type depends on the query's
                // tipoConsulta, and each case looks up the stored result whose reference equals
                // item.numero.
                if (item is Transaccion) {
                    val directions: NavDirections = when (fragment.args.consulta.tipoConsulta) {
                        ConsultaOperaciones.Tipo.PAGO_MOVIL -> {
                            // Every element is cast to ResultadoTalneTor, so a list holding
                            // another type throws. The first call throws NoSuchElementException
                            // when no reference equals item.numero.
                            val resultado = fragment.args.consulta.listaOperaciones
                                .map { it as ResultadoTalneTor }
                                .first { it.numeroReferencia == item.numero }
                            // The receipt shows the user's own concept: the nested talneTor is
                            // copied with concepto replaced by item.conceptoUsuario, while the
                            // rest of the result is kept.
                            ActionIrVerReciboTalneTor(
                                resultado.copy(
                                    talneTor = resultado.talneTor.copy(concepto = item.conceptoUsuario),
                                ),
                            )
                        }
                        ConsultaOperaciones.Tipo.BANESCO_PAGOS -> {
                            // This is the same lookup as the previous case but over this branch's
                            // receipt type, and first throws NoSuchElementException when no
                            // referencia matches item.numero.
                            val recibo = fragment.args.consulta.listaOperaciones
                                .map { it as ReciboBanescoPagos }
                                .first { it.referencia == item.numero }
                            ActionIrReciboBanescoPagosListaOperaciones(recibo)
                        }
                        ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL,
                        ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA -> {
                            // National and foreign queries share this path; every stored element
                            // must be a ResultadoOperacion, or the cast throws.
                            val resultado = fragment.args.consulta.listaOperaciones
                                .map { it as ResultadoOperacion }
                                .first { it.numeroReferencia == item.numero }
                            // Each of the five known operation subtypes is copied with concepto
                            // set to item.conceptoUsuario. Any other subtype throws
                            // IllegalArgumentException naming its simple class name, so a new
                            // Operacion subtype needs its own case here before its receipt can
                            // open.
                            val operacion: Operacion = when (resultado.operacion) {
                                is Transferencia -> (resultado.operacion as Transferencia)
                                    .copy(concepto = item.conceptoUsuario)
                                is PagoTarjeta -> (resultado.operacion as PagoTarjeta)
                                    .copy(concepto = item.conceptoUsuario)
                                is PagoServicio -> (resultado.operacion as PagoServicio)
                                    .copy(concepto = item.conceptoUsuario)
                                is Exchange -> (resultado.operacion as Exchange)
                                    .copy(concepto = item.conceptoUsuario)
                                is Cobro -> (resultado.operacion as Cobro)
                                    .copy(concepto = item.conceptoUsuario)
                                else -> throw IllegalArgumentException(
                                    "Operaci\u00f3n inv\u00e1lida para mostrar recibo: " +
                                        resultado.operacion.javaClass.simpleName,
                                )
                            }
                            // The receipt action receives a copy of the result holding the edited
                            // operation, which leaves the query arguments themselves unchanged.
                            ActionIrReciboListaOperaciones(resultado.copy(operacion = operacion))
                        }
                    }
                    val navController = fragment.findNavController()
                    // For PAGO_MOVIL, the controller first navigates to pago_movil_nav_graph, so
                    // the receipt action then runs from inside that graph. Every other query type
                    // navigates straight to the receipt.
                    if (fragment.args.consulta.tipoConsulta == ConsultaOperaciones.Tipo.PAGO_MOVIL) {
                        navController.navigate(ResourceIds.pago_movil_nav_graph, null, null)
                    }
                    // The directions come from the when above, which covers each tipoConsulta
                    // value, so every Transaccion that reaches this line has a receipt action.
                    safeNavigate2(navController, directions)
                }
                Unit
            }
            14 -> {
                val amount = event as BigDecimal
                (receiver as CobroInmediatoTercerosFragment).validateAmount(amount)
            }
            else -> {
                val notificacion = event as Notificacion
                val fragment = receiver as CentroNotificacionesFragment
                // verifyService runs with a DispatchingCallback bound to this fragment and
                // notification. The navigation that follows does not depend on any value it
                // returns, so the notification screen opens in the same call.
                fragment.viewModel.verifyService(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "MNOL",
                    fragment.requireContext() as FragmentActivity,
                    false,
                    DispatchingCallback(fragment, 27, notificacion),
                )
                // The notification itself is passed as the action argument, so the detail screen
                // needs no further lookup.
                safeNavigate2(fragment.findNavController(), ActionVerNotificacion(notificacion))
                Unit
            }
        }
    }
}
