/*
 * Defers one UI, navigation or serialization action behind a no-argument function, so a caller can
 * hold it and run it later. The integer case id picks the action, and the two untyped arguments
 * are cast to the types that branch expects. Most branches take a fragment plus one value, read
 * view models from the fragment, and start a load or request. The serialization branches (7, 10,
 * 11, 12) and the regex branch (28) return a value that the caller uses. All the others return
 * Unit.
 */
package app.dispatch2

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.LinearLayoutManager
import app.coroutines2.ActionHandler
import app.coroutines2.TalneTorP2pViewModel
import app.dialog.AppUtils
import app.exchange.coroutine.AutoExchangeRequest
import app.exchange.coroutine.OrdenDeCompraRequest
import app.extensions.launchLoading
import app.extensions.launchLoadingByType
import app.navigation2.CuentasProductosAction
import app.navigation2.CuentasProductosHandler
import app.bribera.EnviarPagoServicioCoroutine
import app.serialization.SealedDescriptorBuilder
import app.serialization.SealedSerializer
import app.serialization.internal.EnumValuesDescriptor
import app.serialization.internal.EnumValuesSerializer
import app.serialization.json.JsonAlternativeNames
import app.serialization.json.JsonFormat
import app.serialization.json.internal.namingStrategy
import app.serialization.json.internal.putOrThrow
import app.servicios.ModificarServiciosAction
import app.transfers.TransferSendCoroutine
import app.transferencias.callbacks.P2PCallback
import app.ui.binding.DeudaSimpleTvBinding
import app.viewmodel.SendNotificationCoroutine
import cobros.service.ConsultarCobrosPorTipo
import cobros.service.ReintentarCobro
import com.google.android.material.textfield.TextInputEditText
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.LoadParametrosLambda
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.cobros.view.ConfirmarCobroFragment
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoFirstFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeCompraVentaAutoSecondFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeVentaFragment
import net.gardaro.samfpagomovil.main.exchange.viewmodel.ExchangeViewModel
import net.gardaro.samfpagomovil.main.notificaciones.model.CategoriasNotificacionesAdapter
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel
import net.gardaro.samfpagomovil.main.bribera.view.ConfirmarPagoServicioFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosOtroFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTitularOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel

/** Runs the action selected by [caseId] on the two stored arguments. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class ActionDispatcher(
    val firstArg: Any?,
    val caseId: Int,
    val secondArg: Any?
) : () -> Any? {

    /**
     * Builds case 6, with the navigator state as the first argument and the fragment as the
     * second.
     */
    constructor(
        entry: NavBackStackEntry,
        state: NavigatorState,
        navigator: FragmentNavigator,
        fragment: Fragment
    ) : this(state, 6, fragment)

    /**
     * Each branch casts firstArg and secondArg to its own types, so passing arguments that don't
     * match the case id fails with an exception when the action runs, not when it is built. Any id
     * outside 0 to 28, negatives included, falls through to the else branch.
     */
    override fun invoke(): Any? = when (caseId) {

        0 -> {
            val view = firstArg as View
            val fragment = secondArg as ConfirmarPagoServicioFragment
            // The trigger view is disabled before the lock is taken, so it goes inert even when
            // the branch below finds a payment already running and starts nothing.
            view.isEnabled = false
            fragment.bancaMovilViewModel.actualizarProductos(BancaMovilActivityViewModel.ActualizarProductos.NACIONALES)
            val value = fragment.bribeRaViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            // The user and payment data are read before entering the lock, so the synchronized
            // block only guards the flag check, the flag set and the launch.
            val pagoServicio = fragment.args.pagoServicio
            // Only one service payment may be started at a time.
            synchronized(BribeRaViewModel.LOCK) {
                // The flag is tested and set inside the same lock, so two invocations racing on
                // different threads can't both see false and start two payments; the second finds
                // true and does nothing.
                if (!value.pagoEnCurso) {
                    value.pagoEnCurso = true
                    launchLoadingByType(value, value.resultado, BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO, value.cargando, false,
                        EnviarPagoServicioCoroutine(value, pagoServicio, usuario, null), 24)
                }
            }
            Unit
        }

        1 -> {
            val fragment = firstArg as PagoServicioCantvFragment
            val usuario = secondArg as Usuario
            // Loads the directory for the fragment's own tipo. Branches 3, 4 and 5 repeat this
            // call for the three card-payment fragments.
            fragment.viewModel.cargarDirectorio(usuario, fragment.tipo)
            Unit
        }

        2 -> {
            val dialog = firstArg as PagoServicioSimpleTVFragment.DeudaDialog
            val binding = secondArg as DeudaSimpleTvBinding
            val tooltip = dialog.tooltip
            // Any tooltip still on screen is dismissed first, so repeated invocations never stack
            // tooltips over the amount field.
            if (tooltip != null && tooltip.isShowing) {
                tooltip.dismiss()
            }
            val context = dialog.requireContext()
            val campoMonto = binding.campoMonto as TextInputEditText
            val mensaje = dialog.getString(R.string.dialog_deuda_simple_tv_monto_parcial_error_tooltip)
            val nuevoTooltip = AppUtils.mostrarTooltip(context, dialog, campoMonto, mensaje)
            // The new tooltip's dismiss listener is wired back to the same dialog through case 3
            // of DeudaDialogAction.
            nuevoTooltip.setOnDismissListener(DeudaDialogAction(3, dialog))
            // The tooltip is stored on the dialog so the next invocation can find it and dismiss
            // it at the check above.
            dialog.tooltip = nuevoTooltip
            Unit
        }

        3 -> {
            val fragment = firstArg as PagoTarjetaTercerosMismoFragment
            val usuario = secondArg as Usuario
            fragment.viewModel.cargarDirectorio(usuario, fragment.tipo)
            Unit
        }

        4 -> {
            val fragment = firstArg as PagoTarjetaTercerosOtroFragment
            val usuario = secondArg as Usuario
            fragment.viewModel.cargarDirectorio(usuario, fragment.tipo)
            Unit
        }

        5 -> {
            val fragment = firstArg as PagoTarjetaTitularOtroFragment
            val usuario = secondArg as Usuario
            fragment.viewModel.cargarDirectorio(usuario, fragment.tipo)
            Unit
        }

        6 -> {
            val state = firstArg as NavigatorState
            val fragment = secondArg as Fragment
            // Every entry currently listed as an in-progress transition is marked complete, each
            // one reported against the fragment passed as the second argument.
            for (entry in state.transitionsInProgress.value) {
                // The verbose message is only built and written when the navigator's logging is
                // enabled. Marking the entries complete happens either way.
                if (FragmentNavigator.isLoggingEnabled()) {
                    Log.v("FragmentNavigator",
                        "Marking transition complete for entry " + entry + " due to fragment " + fragment
                            + " viewmodel being cleared")
                }
                state.markTransitionComplete(entry)
            }
            Unit
        }

        7 -> {
            val serialName = firstArg as String
            val serializer = secondArg as SealedSerializer
            // Returns a descriptor of sealed polymorphic kind named serialName, whose contents are
            // filled in by a builder that wraps the given serializer.
            buildSerialDescriptor(serialName, PolymorphicKind.SEALED, builderAction = SealedDescriptorBuilder(serializer, 0))
        }

        8 -> {
            val fragment = firstArg as CuentasProductosFragment
            val action = secondArg as CuentasProductosAction
            val model = fragment.bancaMovilViewModel
            // The parameter load is launched before the observer is attached below, so the
            // observer is registered while the request runs.
            launchLoadingByType(model, model.resultado, BancaMovilActivityViewModel.TipoSolicitud.CARGANDO, model.cargando, false,
                LoadParametrosLambda(model, null), 8)
            val productos = fragment.bancaMovilViewModel.productosCargados
            val owner = fragment.viewLifecycleOwner
            val mostrarProductos = ActionHandler(fragment, 9, action)
            val handler = CuentasProductosHandler(fragment, 11)
            val observerAction = ActionHandler(mostrarProductos, 25, handler)
            // The observer is tied to the fragment's view lifecycle, so LiveData stops delivering
            // product updates once the fragment's view is destroyed. Each update passes through a
            // chain of two ActionHandler wrappers: the outer one (25) holds the inner one (9, with
            // the action) and the CuentasProductosHandler.
            productos.observe(owner, LiveDataObserver(0, observerAction))
            Unit
        }

        9 -> {
            val fragment = firstArg as ModificarServiciosFragment
            val servicio = secondArg as Servicio
            val serviciosViewModel = fragment.serviciosViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            val moneda = fragment.bancaMovilViewModel.obtenerMoneda()
            // The user and currency come from the shared activity view model, while the request
            // and its loading state belong to the services view model.
            launchLoading(serviciosViewModel, serviciosViewModel.resultado, serviciosViewModel.cargando, false,
                ModificarServiciosAction(serviciosViewModel, usuario, moneda, servicio, null), 12)
            Unit
        }

        10 -> {
            val serializer = firstArg as EnumValuesSerializer
            val serialName = secondArg as String
            // An overridden descriptor, when present, is returned unchanged and the descriptor is
            // not rebuilt.
            serializer.overriddenDescriptor ?: run {
                val values = serializer.values
                // The descriptor is sized to the number of enum values, and one element is added
                // per value in declaration order. For values A, B and C it gets three elements
                // named A, B and C at indices 0, 1 and 2.
                val descriptor = EnumValuesDescriptor(serialName, values.size)
                for (value in values) {
                    descriptor.addElement(value.name, false)
                }
                descriptor
            }
        }

        11 -> {
            val serialName = firstArg as String
            val serializer = secondArg as EnumValuesSerializer
            // Returns an enum-kind descriptor named serialName, whose builder is
            // SerialDescriptorAction case 12 holding the serializer.
            buildSerialDescriptor(serialName, SerialKind.ENUM, builderAction = SerialDescriptorAction(12, serializer))
        }

        12 -> {
            val descriptor = firstArg as SerialDescriptor
            val json = secondArg as JsonFormat
            // Builds a lookup from JSON names to element indices. LinkedHashMap keeps the order in
            // which names are added, which follows element order.
            val map = LinkedHashMap<String, Int>()
            val strategy = namingStrategy(descriptor, json)
            for (index in 0 until descriptor.elementsCount) {
                val jsonNames = descriptor.getElementAnnotations(index)
                    .filterIsInstance<JsonAlternativeNames>()
                    .singleOrNull()
                // Every alternative name maps to the same index. For example, element 0 annotated
                // with the names "a" and "b" adds a=0 and b=0.
                jsonNames?.names?.forEach { name ->
                    putOrThrow(map, descriptor, name, index)
                }
                // A name for the element is only computed when the descriptor and format yield a
                // naming strategy. With no strategy, an element without alternative names adds
                // nothing to the map.
                val nameToPut = if (strategy != null) {
                    TalneTor.nombreSerialJson(descriptor, index, descriptor.getElementName(index))
                } else {
                    null
                }
                if (nameToPut != null) {
                    putOrThrow(map, descriptor, nameToPut, index)
                }
            }
            // When no element contributed a name, an empty map is returned in place of the empty
            // LinkedHashMap built above.
            if (map.isEmpty()) emptyMap<String, Int>() else map
        }

        13 -> {
            val fragment = firstArg as ConfirmarTransferenciaFragment
            val resultado = secondArg as ResultadoOperacion
            val model = fragment.transferenciasViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            // Sends the transfer described by the operation result, tracked under the
            // REALIZAR_TRANSFERENCIA request type and the view model's general loading flag.
            launchLoadingByType(model, model.resultado, TransferenciasViewModel.TipoSolicitud.REALIZAR_TRANSFERENCIA, model.cargando,
                false, TransferSendCoroutine(model, usuario, resultado, null), 24)
            Unit
        }

        14 -> {
            val fragment = firstArg as TransferenciaInmediataTercerosOtroFragment
            val usuario = secondArg as Usuario
            val model = fragment.transferenciasViewModel
            val tipo = fragment.tipo
            // The directory query always uses Moneda.BOLIVARES here, unlike branch 18, which asks
            // the fragment for its currency.
            model.consultarDirectorio(usuario, tipo, Moneda.BOLIVARES)
            Unit
        }

        15 -> {
            val fragment = firstArg as TransferenciaInmediataTercerosOtroFragment
            val callback = secondArg as () -> Any?
            val value = fragment.p2pViewModel
            val owner = fragment.viewLifecycleOwner
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            val activity = fragment.obtenerActividad() as FragmentActivity
            val tag = TransferenciaInmediataTercerosOtroFragment.TAG
            // The double-bang makes this branch throw when the P2P parameters LiveData holds no
            // value yet, so it must only run after those parameters are loaded.
            val parametros = fragment.bancaMovilViewModel.parametrosP2P.value!!
            TalneTorP2pViewModel.consultarParametros(value, owner, usuario, activity, tag,
                TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(parametros), false,
                P2PCallback(callback, 0), 96)
            Unit
        }

        16 -> {
            val fragment = firstArg as TransferenciaInmediataTitularOtroFragment
            val usuario = secondArg as Usuario
            val model = fragment.transferenciasViewModel
            val tipo = fragment.tipo
            // Same as branch 14 for the titular fragment, again with the currency fixed to
            // Moneda.BOLIVARES.
            model.consultarDirectorio(usuario, tipo, Moneda.BOLIVARES)
            Unit
        }

        17 -> {
            val fragment = firstArg as TransferenciaInmediataTitularOtroFragment
            val callback = secondArg as () -> Any?
            val value = fragment.p2pViewModel
            val owner = fragment.viewLifecycleOwner
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            val activity = fragment.obtenerActividad() as FragmentActivity
            val tag = TransferenciaInmediataTitularOtroFragment.TAG
            val parametros = fragment.bancaMovilViewModel.parametrosP2P.value!!
            TalneTorP2pViewModel.consultarParametros(value, owner, usuario, activity, tag,
                TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(parametros), false,
                P2PCallback(callback, 1), 96)
            Unit
        }

        18 -> {
            val fragment = firstArg as TransferenciaTercerosMismoFragment
            val usuario = secondArg as Usuario
            // The currency comes from the fragment, so this directory query follows whatever
            // currency the screen has selected.
            fragment.transferenciasViewModel.consultarDirectorio(usuario, fragment.tipo, fragment.obtenerMoneda())
            Unit
        }

        19 -> {
            val fragment = firstArg as CobroInmediatoTercerosFragment
            val usuario = secondArg as Usuario
            val model = fragment.cobrosViewModel
            val tipo = fragment.tipo
            // The directory load is tracked on cargandoDirectorio, separate from the cargandoCobro
            // flag used by branch 20, so the two loading states don't share one flag.
            launchLoadingByType(model, model.resultado, CobrosViewModel.TipoSolicitud.CARGAR_DIRECTORIO, model.cargandoDirectorio, false,
                ConsultarCobrosPorTipo(model, usuario, tipo, null), 24)
            Unit
        }

        20 -> {
            val fragment = firstArg as ConfirmarCobroFragment
            val resultado = secondArg as ResultadoOperacion
            val value = fragment.cobrosViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            // Retries the charge described by the operation result, tracked under the
            // REALIZAR_COBRO request type.
            launchLoadingByType(value, value.resultado, CobrosViewModel.TipoSolicitud.REALIZAR_COBRO, value.cargandoCobro, false,
                ReintentarCobro(value, usuario, resultado, null), 24)
            Unit
        }

        21 -> {
            val exchange = firstArg as Exchange
            val fragment = secondArg as ExchangeCompraFragment
            Log.v(ExchangeCompraFragment.TAG, "datosExchange: " + exchange)
            // Logs the exchange data, then processes it for the current user. Branches 23 and 25
            // do the same for the second automatic-exchange screen and the sale screen.
            fragment.exchangeViewModel.procesarExchange(fragment.bancaMovilViewModel.obtenerUsuario(), exchange)
            Unit
        }

        22 -> {
            val exchange = firstArg as Exchange
            val fragment = secondArg as ExchangeCompraVentaAutoFirstFragment
            Log.v(ExchangeCompraVentaAutoFirstFragment.TAG, "datosExchange 1: " + exchange)
            val model = fragment.exchangeViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            // Unlike branches 21, 23 and 25, the first automatic-exchange screen launches a client
            // query, tracked on cargandoClientes.
            launchLoadingByType(model, model.resultado, ExchangeViewModel.TipoSolicitud.CONSULTAR_CLIENTES, model.cargandoClientes, false,
                AutoExchangeRequest(null, usuario, exchange, model), 24)
            Unit
        }

        23 -> {
            val exchange = firstArg as Exchange
            val fragment = secondArg as ExchangeCompraVentaAutoSecondFragment
            Log.v(ExchangeCompraVentaAutoSecondFragment.TAG, "datosExchange 2: " + exchange)
            fragment.exchangeViewModel.procesarExchange(fragment.bancaMovilViewModel.obtenerUsuario(), exchange)
            Unit
        }

        24 -> {
            val fragment = firstArg as ExchangeOrdenesDeCompraFragment
            val orden = secondArg as OrdenDeCompra
            val model = fragment.exchangeViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            val moneda = fragment.args.moneda
            // The currency comes from the fragment's navigation arguments. The withdrawal request
            // is tracked on cargandoOrdenes.
            launchLoadingByType(model, model.resultado, ExchangeViewModel.TipoSolicitud.DESISTIR_ORDEN_DE_COMPRA, model.cargandoOrdenes, false,
                OrdenDeCompraRequest(model, usuario, moneda, orden, null), 8)
            Unit
        }

        25 -> {
            val exchange = firstArg as Exchange
            val fragment = secondArg as ExchangeVentaFragment
            Log.v(ExchangeVentaFragment.TAG, "datosExchange: " + exchange)
            fragment.exchangeViewModel.procesarExchange(fragment.bancaMovilViewModel.obtenerUsuario(), exchange)
            Unit
        }

        26 -> {
            val layoutManager = firstArg as LinearLayoutManager
            val estado = secondArg as CategoriasNotificacionesAdapter.EstadoScroll
            val posicion = estado.posicion
            val offset = estado.offset
            // Restores a saved scroll position. For example, posicion 5 and offset 40 put item 5
            // at 40 pixels from the list's start edge.
            layoutManager.scrollToPositionWithOffset(posicion, offset)
            Unit
        }

        27 -> {
            val fragment = firstArg as CentroNotificacionesFragment
            val notificacion = secondArg as Notificacion
            val model = fragment.notificacionesViewModel
            val usuario = fragment.bancaMovilViewModel.obtenerUsuario()
            // Sends the notification for the current user through the notifications view model's
            // own loading and result state.
            launchLoading(model, model.resultado, model.cargando, false,
                SendNotificationCoroutine(model, usuario, notificacion, null), 12)
            Unit
        }

        28 -> {
            val regex = firstArg as Regex
            val input = secondArg as CharSequence
            // Returns the first match of the regex in the input, or null when nothing matches.
            regex.find(input)
        }

        else -> {
            val fragment = firstArg as ConfirmarTalneTorFragment
            val talneTor = secondArg as TalneTor
            // The user is read from the activity-level view model of this flow, and the payment
            // starts with the false flag passed through unchanged.
            fragment.talneTorViewModel.realizarPago(fragment.talneTorActivityViewModel.obtenerUsuario(), talneTor, false)
            Unit
        }
    }
}
