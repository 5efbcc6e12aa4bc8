/*
 * Handles the confirmation screen's events, with caseIndex picking the action: go back, start the
 * payment, show or hide progress, open the receipt, or handle an error. Starting a payment updates
 * the main view model's product state, then launches ProcesarPagoTarjeta through
 * PagoTarjetasViewModel, guarded by a shared lock and its procesando flag. Errors go to the
 * activity's manejarError along with a second handler whose index 5 logs the error, shows a dialog
 * and returns to the products screen.
 */
package app.dortenex.ui

import android.util.Log
import android.view.View
import app.dialog.DialogHelper
import androidx.navigation.fragment.findNavController
import app.dortenex.sync.ProcesarPagoTarjeta
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.ConfirmarPagoTarjetaFragment
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito

class ConfirmarPagoTarjetaHandler(val fragment: ConfirmarPagoTarjetaFragment, val caseIndex: Int) : Function1<Any?, Unit> { override operator fun invoke(p1: Any?) { when (caseIndex) {

        // Volver a la pantalla anterior
        0 -> {
        fragment.findNavController().popBackStack()
    return }

        // Confirmar y realizar el pago
        1 -> {
        (p1 as View).isEnabled = false
        val mainViewModel = fragment.mainViewModel
        // Prepaid cards of the holder refresh the prepaid product group, and every other payment
        // type refreshes the national group.
        mainViewModel.actualizarProductos(when (fragment.navArgs.datosPagoTarjeta.tipoPagoTarjeta) {
            PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO -> BancaMovilActivityViewModel.ActualizarProductos.TARJETA_PREPAGADA
            else -> BancaMovilActivityViewModel.ActualizarProductos.NACIONAL
        })

        // For the holder's own credit card, the matching product in the local-currency summary is
        // flagged for refresh; each single call throws unless exactly one element matches.
        if (fragment.navArgs.datosPagoTarjeta.tipoPagoTarjeta == PagoTarjeta.Tipo.TITULAR_BANESCO) {
            val viewModel = fragment.mainViewModel
            val tarjetaPagar = fragment.navArgs.datosPagoTarjeta.tarjetaPagar as TarjetaDeCredito
            val producto = viewModel.consolidadosMoneda.value!!.single { con ->
                con.isMonedaExtranjera.not()
            }.detallesProductos.filter { prod ->
                prod.producto is TarjetaDeCredito
            }.single { prod ->
                prod.producto.numero == tarjetaPagar.numero
            }
                producto.requiereActualizar = true
        }

        val viewModel = fragment.pagoTarjetasViewModel

        val usuario = fragment.mainViewModel.usuarioActual()
        val datosPagoTarjeta = fragment.navArgs.datosPagoTarjeta

        // Solo se lanza el pago si no hay otro en proceso
        synchronized(PagoTarjetasViewModel.lock) {
            // The flag is checked and set under PagoTarjetasViewModel.lock, so two concurrent taps
            // can start at most one payment.
            if (!viewModel.procesando) {
                viewModel.procesando = true
                // Passes the cargando and resultado holders with the request type, and the task
                // builds ProcesarPagoTarjeta from the user and payment data captured above.
                viewModel.launchLoadingByType(
                    viewModel.cargando,
                    PagoTarjetasViewModel.TipoSolicitud.REALIZAR_PAGO_TARJETA,
                    viewModel.resultado,
                    tarea = { ProcesarPagoTarjeta(usuario = usuario, pagoTarjeta = datosPagoTarjeta, viewModel = viewModel) })
            }
        }

    return }

        // Mostrar u ocultar el progreso
        2 -> {
    // A null event returns without touching the progress indicator.
    val cargando = p1 as Cargando? ?: return
        val activity = fragment.mainActivity

        if (cargando.isCargando) {
        activity.mostrarProgreso(fragment.getString(StringResources.main_progress_realizando_pago_tarjeta))
    } else {
        activity.ocultarProgreso()
                }
            return }

        // Ir al recibo
        3 -> {
    val resultadoOperacion = p1 as ResultadoOperacion
        // Progress is hidden before navigating so it does not stay over the receipt.
        fragment.mainActivity.ocultarProgreso()
        fragment.findNavController().navigate(ActionIrReciboPagoTarjeta(resultadoOperacion = resultadoOperacion))
    return }

        // Manejar el error
        4 -> {
    val exception = p1 as SAMFException
        val activity = fragment.mainActivity
        // A new handler with index 5 is handed over, so that callback runs the else branch below.
        activity.manejarError(exception, ConfirmarPagoTarjetaHandler(fragment, 5))
            return }

        // Registrar el error y volver a productos
        else -> {
    val exception = p1 as SAMFException
    val tag = ConfirmarPagoTarjetaFragment.TAG

    // The log uses the fragment's TAG, which is also the prefix of the dialog key below.
    Log.e(tag, exception.toString(), exception)

    DialogHelper.showSamfError(
                fragment.requireActivity() as MainActivity,
                "$tag:error_confirmar_pago_tarjeta",
                exception)

    // Pops back to cuentasProductosFragment without removing it, which leaves that screen on top.
    fragment.findNavController().popBackStack(ResourceIds.cuentasProductosFragment, false)
    return }
    }
    }}
