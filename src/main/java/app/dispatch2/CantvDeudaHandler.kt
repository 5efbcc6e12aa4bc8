/*
 * Routes each callback of the CANTV payment screen by the mode fixed at construction, so one class
 * acts as debt observer, error handlers, progress observer, directory observer and beneficiary
 * handlers. Modes 1 and 6 hand the exception to the main activity together with a new instance in
 * mode 2 or 3, which logs it and shows the error dialog. Each mode casts the argument unchecked to
 * the type it expects, so a wrong pairing of mode and argument throws ClassCastException. Mode 7
 * re-enables and clears the phone fields that the default mode fills and locks.
 */
package app.dispatch2

import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.clearText
import app.resources2.ResourceIds
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioCantvFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/**
 * Callbacks de PagoServicioCantvFragment según [mode]:
 * 0: deuda consultada → diálogo de deuda
 * 1, 6: error con manejo de MainActivity
 * 2, 3: error de consulta de deuda / de beneficiarios
 * 4: progreso
 * 5: directorio de beneficiarios
 * 7: beneficiario seleccionado
 * otro: datos del beneficiario en el formulario
 */
class CantvDeudaHandler(
    private val fragment: PagoServicioCantvFragment,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val deuda = arg as DeudaServicio
                // The transaction is begun before the tag check but is committed only through
                // show, so it is left unused when a dialog with that tag already exists.
                val transaction = fragment.childFragmentManager.beginTransaction()
                if (fragment.childFragmentManager.findFragmentByTag(PagoServicioCantvFragment.TAG_DIALOG_MONTO_CANTV) == null) {
                    // Adding to the back stack lets Back pop the dialog instead of leaving the
                    // screen.
                    transaction.addToBackStack(null)
                    DeudaServicioDialogFactory
                        .crear(
                            deuda,
                            fragment.cuentaOrigen.getSaldoDisponible().valor,
                            fragment.tipoPagoServicio
                        )
                        .show(transaction, PagoServicioCantvFragment.TAG_DIALOG_MONTO_CANTV)
                }
            }
            1 -> {
                val exception = arg as SAMFException
                // The debt-query error is passed on with a mode-2 instance as the callback given
                // to the main activity.
                fragment.mainActivity.manejarError(exception, CantvDeudaHandler(fragment, 2))
            }
            2 -> {
                val exception = arg as SAMFException
                Log.e(PagoServicioCantvFragment.TAG, exception.toString(), exception)
                // The dialog tag joins TAG with a suffix that tells debt-query errors apart from
                // the beneficiary errors of mode 3.
                DialogHelper.showSamfError(
                    fragment.requireActivity(),
                    "${PagoServicioCantvFragment.TAG}:error_consulta_cantv",
                    exception
                )
            }
            3 -> {
                val exception = arg as SAMFException
                Log.e(PagoServicioCantvFragment.TAG, exception.toString(), exception)
                DialogHelper.showSamfError(
                    fragment.requireActivity(),
                    "${PagoServicioCantvFragment.TAG}:error_beneficiarios_cantv",
                    exception
                )
            }
            4 -> {
                // A null state is ignored, so any progress indicator already shown stays as it is.
                val estado = arg as Cargando?
                if (estado != null) {
                    when {
                        !estado.isCargando -> fragment.mainActivity.ocultarProgreso()
                        else -> {
                            val solicitud = estado.tipoSolicitud as BribeRaViewModel.TipoSolicitud
                            val resId = when (solicitud) {
                                BribeRaViewModel.TipoSolicitud.DIRECTORIO -> R.string.main_progress_cargando_directorio
                                BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA -> R.string.main_progress_consultando_deuda_servicio
                                // General loading and payment requests map to no message, so no
                                // indicator is shown for them here. An indicator already visible
                                // stays until a non-loading state arrives.
                                BribeRaViewModel.TipoSolicitud.CARGANDO -> null
                                BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO -> null
                            }
                            val message = resId?.let { fragment.getString(it) }
                            if (message != null) {
                                fragment.mainActivity.mostrarProgreso(message)
                            }
                        }
                    }
                }
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val beneficiarios = arg as List<Beneficiario>
                // An empty directory shows an info dialog and does not navigate.
                if (beneficiarios.isNotEmpty()) {
                    val beneficiariosArray = beneficiarios.toTypedArray()
                    // The directory receives the beneficiaries as an array, with
                    // ingresoDesdeBottomNav set to false.
                    fragment.findNavController().navigate(
                        ResourceIds.action_irDirectorioBeneficiarios,
                        bundleOf(
                            "beneficiarios" to beneficiariosArray,
                            "ingresoDesdeBottomNav" to false
                        )
                    )
                } else {
                    DialogHelper.showInfo(
                        fragment.requireActivity(),
                        "${PagoServicioCantvFragment.TAG}:error_sin_beneficiarios",
                        fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                        fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    )
                }
            }
            6 -> {
                val exception = arg as SAMFException
                // Works like mode 1, but the mode-3 callback reports the error as a beneficiary
                // error.
                fragment.mainActivity.manejarError(exception, CantvDeudaHandler(fragment, 3))
            }
            7 -> {
                val beneficiario = arg as Beneficiario
                // Selecting a beneficiary clears the origin-account error and the phone-field
                // errors before the view model is updated.
                fragment.binding.sourceAccountSpinner.isErrorEnabled = false
                fragment.binding.areaCodeLayout.apply {
                    isEnabled = true
                    isErrorEnabled = false
                }
                fragment.binding.areaCodeField.clearText()
                fragment.binding.phoneNumberLayout.apply {
                    isEnabled = true
                    isErrorEnabled = false
                }
                fragment.binding.phoneNumberField.clearText()
                fragment.bribeRaViewModel.setBeneficiario(beneficiario)
            }
            else -> {
                // A null beneficiary leaves the fields as they are and does not re-enable them.
                val beneficiario = arg as Beneficiario?
                if (beneficiario != null) {
                    val codigo = beneficiario.codigoTelefono
                    val telefono = beneficiario.telefonoContrato
                    fragment.binding.areaCodeField.setText(codigo)
                    // The layouts are disabled after the text is set, so the beneficiary's area
                    // code and number stay fixed until mode 7 re-enables and clears them.
                    fragment.binding.areaCodeLayout.isEnabled = false
                    fragment.binding.phoneNumberField.setText(telefono)
                    fragment.binding.phoneNumberLayout.isEnabled = false
                }
            }
        }
    }
}
