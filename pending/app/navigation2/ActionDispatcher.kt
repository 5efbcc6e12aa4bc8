/*
 * Routes two-argument callbacks to screen-specific handling. The constructor's dispatchId picks
 * the branch, and receiver supplies the fragment or state holder that branch works on. Branches 0,
 * 3, 5 and the fallback turn an adapter item action into view-model calls, navigation or a dialog.
 * Branch 1 opens a service dialog, branch 2 computes and stores whether a registered handler is
 * active, and branch 4 compares two transfers. Arguments and receiver are cast unchecked, so a
 * type that does not match the branch throws ClassCastException. Branches 2 and 4 return a
 * Boolean; all others return Unit.
 */
package app.navigation2

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.beneficiarios.ui.ActionRealizarTransferenciaTercerosMismoBeneficiario
import app.dialog.DialogHelper
import app.dialog.TecladoHelper
import app.estado.EstadoManejador
import app.eventos.RegistroManejadores
import app.exchange.ActionAceptarOrdenDeCompra
import app.extensions.navegarSeguro
import java.math.BigDecimal
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Evento
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.model.BeneficiariosAdapter.Accion as BeneficiariosAccion
import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra
import net.gardaro.samfpagomovil.main.exchange.model.OrdenesDeCompraAdapter.Accion as OrdenesAccion
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor.PF as OrigenTortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.model.PagosFrecuentesAdapter.Accion as PagosAccion
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.ProductosAdapter.Accion as ProductosAccion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

// Despacha, según dispatchId, las acciones de los adaptadores al receptor correspondiente.
class ActionDispatcher (private val dispatchId: Int, private val receiver: Any) : Function2<Any, Any, Any> {
  override fun invoke(p1: Any, p2: Any): Any {
    // dispatchId is fixed per instance, so one instance always runs the same branch; any id
    // outside 0 to 5 lands in the frequent-payments branch.
    when (dispatchId) {
      
      // Products list: p1 is the tapped Producto and p2 is the adapter action chosen for it.
      0 -> {
        val producto = p1 as Producto
        val accion = p2 as ProductosAccion
        (receiver as CuentasProductosFragment).apply {
          when (accion) {
            ProductosAccion.VER_DETALLES -> {
              bancaMovilViewModel.verDetalleProducto(producto, false)
            }

            // The card subtype picks the service: a credit card uses the national service with
            // code PTMB, and a prepaid card uses the foreign one with RTPR, each passing a lambda
            // that calls the matching fragment method. Any other product only logs a warning.
            ProductosAccion.PAGAR_TARJETA -> {
              if (producto is TarjetaDeCredito) {
                bancaMovilViewModel.ejecutarServicio(
                  TipoServicio.BANCA_MOVIL_NACIONAL, "PTMB",
                  f0() as FragmentActivity
                ) { pagarTarjeta(producto) }
              } else if (producto is TarjetaPrepagada) {
                bancaMovilViewModel.ejecutarServicio(
                  TipoServicio.BANCA_MOVIL_EXTRANJERA, "RTPR",
                  f0() as FragmentActivity
                ) { recargarTarjetaPrepagada(producto) }
              } else {
                Log.w(CuentasProductosFragment.TAG, "Se requiere un producto de tipo Tarjeta para ${accion}")
              }
            }

            ProductosAccion.COMPARTIR_CUENTA -> {
              if (producto is CuentaBancaria) {
                // The fixed tag lets an existing share dialog be found; while a fragment with this
                // tag is present, another tap shows nothing.
                val tag = "${CuentasProductosFragment.TAG}:compartir_cuenta_tag"
                val transaction = o().beginTransaction()
                if (o().findFragmentByTag(tag) == null) {
                  // Adding the transaction to the back stack means popping it removes the dialog
                  // again; show commits this transaction.
                  transaction.addToBackStack(null)
                  CuentasProductosFragment.CompartirCuentaDialog().apply {
                    arguments = Bundle().apply {
                      // The account goes into the fragment arguments as a Parcelable, so the
                      // dialog gets it from its arguments rather than from this call.
                      putParcelable(CuentasProductosFragment.CompartirCuentaDialog.CUENTA, producto)
                    }
                    show(transaction, tag)
                  }
                }
              } else {
                Log.w(CuentasProductosFragment.TAG, "Se requiere un producto de tipo CuentaBancaria para ${accion}")
              }
            }

            ProductosAccion.MODIFICAR_ESTATUS_TPP -> {
              if (producto is TarjetaPrepagada) {
                // A prepaid card whose lock status is NO_PERMITIDO only gets an informational
                // message; every other status runs the MCTP service.
                if (producto.statusCandado
                    == TarjetaPrepagada.StatusCandado.NO_PERMITIDO
                ) {
                  DialogHelper.mostrarMensaje(f0() as FragmentActivity,
                    "${CuentasProductosFragment.TAG}:modificar_candado_tpp_status_no_permitido_tag",
                    getString(R.string.modificar_tarjeta_prepagada_dialog_no_permitido)
                  )
                } else {
                  bancaMovilViewModel.ejecutarServicio(
                    TipoServicio.BANCA_MOVIL_EXTRANJERA, "MCTP",
                    f0() as FragmentActivity
                  ) { modificarCandadoTarjetaPrepagada(producto) }
                }
              } else {
                Log.w(CuentasProductosFragment.TAG, "Se requiere un producto de tipo TarjetaPrepagada para ${accion}")
              }
            }

            ProductosAccion.CONSULTAR_TARJETAS_PREPAGADAS -> {
              bancaMovilViewModel.actualizarProductos(BancaMovilActivityViewModel.ActualizarProductos.CREDICARD)
            }
          }
        }
      }
      
      // Service toggle: p1 is the Servicio and p2 the requested Boolean state, both stored in the
      // dialog arguments under these literal keys.
      1 -> {
        val servicio = p1 as Servicio
        val estado = p2 as Boolean
        (receiver as ModificarServiciosFragment).apply {
          val tag = "${ModificarServiciosFragment.TAG}:modificar_servicio_dialog"
          val transaction = o().beginTransaction()
          // Same tag guard as the other dialogs: nothing is shown while a dialog with this tag is
          // found.
          if (o().findFragmentByTag(tag) == null) {
            transaction.addToBackStack(null)
            ModificarServiciosFragment.ModificarServicioDialog().apply {
              arguments = Bundle().apply {
                putParcelable("modificar_servicio_dialog_servicio_key", servicio)
                putBoolean("modificar_servicio_dialog_estado_key", estado)
              }
              show(transaction, tag)
            }
          }
        }
      }
      
      // p1 holds the registered handlers and p2 the request code.
      2 -> {
        val g = p1 as RegistroManejadores
        // p2 may be any Number; toInt truncates, so 3.7 becomes 3.
        val requestCode = (p2 as Number).toInt()
        val estadoManejador = receiver as EstadoManejador
        var activo = false
        // The result is true only if the code is not yet consumed and the handler registered for
        // it reports active. A consumed code yields false without asking the handler. The value is
        // written to the receiver and also returned.
        if (!g.estaConsumido(requestCode)) {
          val eventHandler = g.manejador(requestCode)
          if (eventHandler.estaActivo()) {
            activo = true
          }
        }
        estadoManejador.activo = activo
        return activo
      }
      
      3 -> {
        val beneficiario = (p1 as Beneficiario)
        val accion = (p2 as BeneficiariosAccion)
        (receiver as BeneficiariosFragment).run {
          // The keyboard is hidden before either action runs.
          TecladoHelper.ocultar(g0() as Activity)
          when (accion) {
            BeneficiariosAccion.SELECCIONAR -> {
              // The selected beneficiary is published wrapped in an Evento before any navigation.
              bancaMovilViewModel.beneficiarioSeleccionado.m(Evento(beneficiario))
              // With a pending transfer, navigation goes straight to the same-beneficiary transfer
              // action, using the currency from the view model.
              if (args.hayTransferenciaPendiente) {
                val moneda = bancaMovilViewModel.obtenerMoneda()
                val action = ActionRealizarTransferenciaTercerosMismoBeneficiario(moneda)
                findNavController().navegarSeguro(action)
              } else {
                findNavController().e()
              }
            }
            BeneficiariosAccion.ELIMINAR -> {
              val tag = "${BeneficiariosFragment.TAG}:eliminar_beneficiario_dialog"
              val transaction = o().beginTransaction()
              if (o().findFragmentByTag(tag) == null) {
                transaction.addToBackStack(null)
                BeneficiariosFragment.EliminarBeneficiarioDialog().apply {
                  arguments = Bundle().apply {
                    putParcelable(BeneficiariosFragment.EliminarBeneficiarioDialog.BENEFICIARIO, beneficiario)
                  }
                  show(transaction, tag)
                }
              }
            }
          }
        }
      }
      
      // Two transfers count as equal when the origin account number, destination (via esIgualA),
      // bank, identification, amount and transfer type all match. Every other field is ignored,
      // and the chain stops at the first mismatch.
      4 -> {
        val t1 = p1 as Transferencia
        val t2 = p2 as Transferencia
        val iguales = (t1.cuentaOrigen.numero == t2.cuentaOrigen.numero
            && t1.destino.esIgualA(t2.destino)
            && t1.banco == t2.banco
            && t1.identificacion == t2.identificacion
            && t1.monto == t2.monto
            && t1.tipoTransferencia == t2.tipoTransferencia)
        return iguales
      }
      
      5 -> {
        val orden = p1 as OrdenDeCompra
        val accion = (p2 as OrdenesAccion)
        (receiver as ExchangeOrdenesDeCompraFragment).run {
          // BigDecimal's <= uses compareTo, so 0.00 counts as zero. Such an order, or a negative
          // one, shows an error dialog for either action; only a positive available amount reaches
          // ACEPTAR or DESISTIR.
          if (orden.montoDisponible <= BigDecimal.ZERO) {
            DialogHelper.mostrarDialogo(
              g0() as FragmentActivity,
              "${ExchangeOrdenesDeCompraFragment.TAG}:monto_no_disponible", getString(
                R.string.exchange_orden_de_compra_error_monto_disponible_titulo
              ),
              getString(R.string.exchange_orden_de_compra_error_monto_disponible_texto)
            )
          } else {
            when (accion) {
              OrdenesAccion.ACEPTAR -> {
                val moneda = args.moneda
                // Accepting navigates with the currency from the fragment arguments and the chosen
                // order.
                val action = ActionAceptarOrdenDeCompra(moneda, orden)
                findNavController().navegarSeguro(action)
              }

              // Desisting opens a confirmation dialog carrying the order, guarded by its tag like
              // the other dialogs.
              OrdenesAccion.DESISTIR -> {
                val transaction = o().beginTransaction()
                val tag = "${ExchangeOrdenesDeCompraFragment.TAG}:desistir_orden_de_compra_dialog"
                if (o().findFragmentByTag(tag) == null) {
                  transaction.addToBackStack(null)
                  ExchangeOrdenesDeCompraFragment.DesistirOrdenDeCompraDialog().apply {
                    arguments = Bundle().apply {
                      putParcelable(ExchangeOrdenesDeCompraFragment.DesistirOrdenDeCompraDialog.KEY_ORDEN_DE_COMPRA, orden)
                    }
                    show(transaction, tag)
                  }
                }
              }
            }
          }
        }
      }
      
      else -> {
        val tortaLix = (p1 as TortaLix)
        val accion = (p2 as PagosAccion)
        (receiver as PagosFrecuentesFragment).run {
          when (accion) {
            PagosAccion.REALIZAR_PAGO -> {
              // The chosen frequent payment is published as the payment flow's data origin before
              // any navigation, so the target screen finds it set.
              talneTorViewModel.origenDatos.m(Evento(OrigenTortaLix(tortaLix)))
              // The hayServiciosPD argument decides between the short path and returning to the
              // payment screen.
              if (args.hayServiciosPD) {
                findNavController().e()
              } else {
                findNavController().apply {
                  // Vuelve al pago móvil si ya está en la pila; si no, navega hacia él.
                  if (!popBackStack(R.id.talneTorFragment, false)) {
                    findNavController().navegarSeguro(ActionOnlyNavDirections(R.id.action_realizarTortaLix))
                  }
                }
              }
            }
            // Deleting a frequent payment opens a confirmation dialog carrying it, shown only
            // while no dialog with this tag is found.
            PagosAccion.ELIMINAR_PAGO_FRECUENTE -> {
              val tag = "${PagosFrecuentesFragment.TAG}:eliminar_pago_frecuente_dialog"
              val transaction = o().beginTransaction()
              if (o().findFragmentByTag(tag) == null) {
                transaction.addToBackStack(null)
                PagosFrecuentesFragment.EliminarTortaLixDialog().apply {
                  arguments = Bundle().apply {
                    putParcelable(PagosFrecuentesFragment.EliminarTortaLixDialog.KEY_PAGO_FRECUENTE, tortaLix)
                  }
                  show(transaction, tag)
                }
              }
            }
          }
        }
      }
    }
    // Branches without their own return reach this line, so the caller gets Unit from them.
    return Unit
  }
}
