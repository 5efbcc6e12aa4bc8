/*
 * Implements the observers and error handlers of PagoServicioElectricidadFragment as one callback
 * type, choosing the behaviour by variant and casting the incoming value to what that variant
 * expects. Variants 0 and 5 pass an error to the activity's manejarError, together with a new
 * instance of variant 2 or 1, which then logs the error and shows a dialog. The other variants
 * react to the loading state, the beneficiary list, a chosen beneficiary, the current beneficiary
 * and a loaded debt by updating progress, fields, navigation or dialogs.
 */
package app.dispatch2

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.clearText
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioElectricidadFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/*
   ### Callbacks del ViewModel de electricidad

   Observadores y manejadores de error de PagoServicioElectricidadFragment; variant elige cuál.
 */
class ElectricidadCallbacks(
    val parent: PagoServicioElectricidadFragment,
    val variant: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val ctx = parent
        when (variant) {
            0 -> {
                val error = value as SAMFException
                // Through manejarError, errors from this variant reach variant 2 and its
                // error_consulta_electricidad dialog tag.
                ctx.mainActivity.manejarError(error, ElectricidadCallbacks(ctx, 2))
            }
            1 -> {
                val error = value as SAMFException
                val tag = PagoServicioElectricidadFragment.TAG
                Log.e(tag, error.toString(), error)
                // The dialog tag is the fragment TAG plus a suffix that differs from variant 2's,
                // so the two error dialogs never share a tag.
                DialogHelper.showSamfError(ctx.requireActivity(), tag + ":error_beneficiarios_electricidad", error)
            }
            2 -> {
                val error = value as SAMFException
                val tag = PagoServicioElectricidadFragment.TAG
                Log.e(tag, error.toString(), error)
                DialogHelper.showSamfError(ctx.requireActivity(), tag + ":error_consulta_electricidad", error)
            }
            3 -> {
                // A null state is ignored: progress is neither shown nor hidden.
                val uiState = value as Cargando?
                if (uiState != null) {
                    val mainActivity = ctx.mainActivity
                    if (uiState.isCargando) {
                        val tipos =
                            uiState.tipoSolicitud as BribeRaViewModel.TipoSolicitud
                        when (tipos) {
                            // These two request types show no progress from here, even while
                            // loading is true.
                            BribeRaViewModel.TipoSolicitud.CARGANDO, BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO -> {}
                            BribeRaViewModel.TipoSolicitud.DIRECTORIO -> {
                                mainActivity.mostrarProgreso(ctx.getString(StringResources.main_progress_cargando_directorio))
                            }

                            BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA -> {
                                mainActivity.mostrarProgreso(ctx.getString(StringResources.main_progress_consultando_deuda_servicio))
                            }
                        }
                    } else {
                        // Hiding does not check the request type, so any state that is not loading
                        // hides the progress.
                        mainActivity.ocultarProgreso()
                    }
                }
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val beneficiarios = value as List<Beneficiario>
                // Only a non-empty list navigates. The list is copied into an array for the
                // Parcelable array argument and sent with ingresoDesdeBottomNav set to false.
                if (beneficiarios.isNotEmpty()) {
                    val the = beneficiarios.toTypedArray()
                    val navController = ctx.findNavController()
                    val bundle = Bundle()
                    bundle.putParcelableArray("beneficiarios", the)
                    bundle.putBoolean("ingresoDesdeBottomNav", false)
                    navController.navigate(ResourceIds.action_irDirectorioBeneficiarios, bundle, null)
                } else {
                    DialogHelper.showInfo(
                        ctx.requireActivity(),
                        PagoServicioElectricidadFragment.TAG + ":error_sin_beneficiarios",
                        ctx.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                        ctx.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    )
                }
            }
            5 -> {
                val error = value as SAMFException
                // Routes to variant 1, which shows the error_beneficiarios_electricidad dialog.
                ctx.mainActivity.manejarError(error, ElectricidadCallbacks(ctx, 1))
            }
            6 -> {
                val beneficiario = value as Beneficiario
                ctx.binding.sourceAccountSpinner.isErrorEnabled = false
                with(ctx.binding.numberLayout) {
                    // The layout is first enabled and its error cleared, then its enabled state is
                    // set again from the user; for example, a guest user ends with the layout
                    // disabled.
                    isEnabled = true
                    setErrorEnabled(false)
                }

                // The number field is emptied before the view model receives the new beneficiary.
                ctx.binding.numberField.clearText()
                val habilitado = !ctx.activityViewModel.usuarioActual().isInvitado
                ctx.binding.numberLayout.isEnabled = habilitado

                ctx.bribeRaViewModel.setBeneficiario(beneficiario)
            }
            7 -> {
                val beneficiario = value as Beneficiario?
                if (beneficiario != null) {
                    ctx.binding.numberField.setText(beneficiario.telefonoContrato)
                    ctx.binding.numberLayout.isEnabled = false
                }
            }
            else -> {
                val deuda = value as DeudaServicio
                // The transaction is begun before the tag check but is only used, with
                // addToBackStack, when no dialog with dialogMontoTag exists yet.
                val savedStateEditor = ctx.childFragmentManager.beginTransaction()
                val context = ctx.childFragmentManager
                // Solo se muestra el diálogo si no está ya abierto
                if (context.findFragmentByTag(PagoServicioElectricidadFragment.dialogMontoTag) == null) {
                    savedStateEditor.addToBackStack(null)
                    // The dialog receives the numeric available balance of the source account,
                    // along with the debt and the service type.
                    val montoSaldo = ctx.cuentaOrigen.getSaldoDisponible().valor
                    DeudaServicioDialogFactory.crear(deuda, montoSaldo, ctx.tipo).show(savedStateEditor, PagoServicioElectricidadFragment.dialogMontoTag)
                }
            }
        }
    }
}
