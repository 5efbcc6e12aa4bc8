/*
 * Routes callbacks of the Movistar service-payment form to branches chosen by caseIndex, casting
 * the untyped value to each branch's expected type. A chosen beneficiary either prefills and locks
 * the form (branch 0) or, in the fallback branch, clears and reopens the form and is stored in
 * bribeRaViewModel. A debt result opens the amount dialog, Cargando updates drive the host's
 * progress indicator, and a beneficiary list opens the directory. Errors take two steps: branches
 * 2 and 7 pass the exception to manejarError with a new handler for branch 3 or 4, and that
 * handler logs it and shows an error dialog keyed to the failed request.
 */
package app.dispatch2

import android.util.Log
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.setGroupEnabled
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

// Callbacks of PagoServicioMovistarFragment, selected by caseIndex.
class PagoServicioMovistarHandler(
    val fragment: PagoServicioMovistarFragment,
    val caseIndex: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                value as net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario?
                if (value != null) {
                    // The number shown is built from codigoTelefono followed by telefonoContrato.
                    // The plan group, service spinner and number layout are then disabled, so the
                    // beneficiary's data cannot be edited.
                    val telefono = value.codigoTelefono + value.telefonoContrato
                    fragment.binding.planRadioGroup.setGroupEnabled(false)
                    fragment.binding.servicioSpinner.isEnabled = false
                    fragment.binding.numeroField.setText(telefono)
                    fragment.binding.numeroLayout.isEnabled = false
                }
            }
            1 -> {
                value as DeudaServicio
                val dialogArgs = fragment.childFragmentManager.beginTransaction()
                val TAG = net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment.dialogMontoTag
                // The tag lookup keeps a second amount dialog from opening while one is already
                // shown. addToBackStack lets Back pop the dialog's transaction.
                if (fragment.childFragmentManager.findFragmentByTag(TAG) == null) {
                    dialogArgs.addToBackStack(null)
                    // The dialog receives the available balance of the account selected in
                    // cuentaOrigenSpinner and the service type of the selected plan. Because of
                    // the !!, a debt result that arrives with no type selected throws
                    // NullPointerException.
                    val saldoCuenta = fragment.binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>().getSaldoDisponible().valor
                    DeudaServicioDialogFactory.crear(
                        value,
                        saldoCuenta,
                        fragment.getSelectedTipo()!!.tipoServicio
                    ).show(dialogArgs, TAG)
                }
            }
            2 -> {
                value as SAMFException
                // manejarError receives a handler built for branch 3, so anything it passes back
                // is logged and reported under the postpaid debt-query key.
                fragment.mainActivity.manejarError(value, PagoServicioMovistarHandler(fragment, caseIndex = 3))
            }
            3 -> {
                value as SAMFException
                val TAG = net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment.TAG
                Log.e(TAG, value.toString(), value)
                DialogHelper.showSamfError(fragment.requireActivity(), TAG + ":error_consulta_movistar_postpago", value)
            }
            4 -> {
                value as SAMFException
                val TAG = net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment.TAG
                Log.e(TAG, value.toString(), value)
                DialogHelper.showSamfError(fragment.requireActivity(), TAG + ":error_beneficiarios_movistar", value)
            }
            5 -> {
                value as net.gardaro.samfpagomovil.comun.model.Cargando?
                if (value != null) {
                    val mainHost = fragment.mainActivity
                    if (value.isCargando) {
                        // Progress text is shown only for CONSULTA_DEUDA and DIRECTORIO, while
                        // CARGANDO and PAGO_SERVICIO leave the indicator unchanged.
                        when (value.tipoSolicitud as TipoSolicitud) {
                            TipoSolicitud.CARGANDO -> {
                                // nada
                            }
                            TipoSolicitud.CONSULTA_DEUDA -> {
                                mainHost.mostrarProgreso(fragment.getString(R.string.main_progress_consultando_deuda_servicio))
                            }
                            TipoSolicitud.PAGO_SERVICIO -> {
                                // nada
                            }
                            TipoSolicitud.DIRECTORIO -> {
                                mainHost.mostrarProgreso(fragment.getString(R.string.main_progress_cargando_directorio))
                            }
                        }
                    } else {
                        mainHost.ocultarProgreso()
                    }
                }
            }
            6 -> {
                value as List<net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario>
                // An empty list never navigates and shows an information dialog instead. A
                // non-empty list is passed as an array under "beneficiarios", with
                // "ingresoDesdeBottomNav" set to false.
                if (value.isNotEmpty()) {
                    fragment.findNavController().navigate(
                        R.id.action_irDirectorioBeneficiarios,
                        bundleOf(
                            "beneficiarios" to value.toTypedArray(),
                            "ingresoDesdeBottomNav" to false,
                        ),
                        null
                    )
                } else {
                    DialogHelper.showInfo(
                        fragment.requireActivity(),
                        net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment.TAG + ":error_sin_beneficiarios",
                        fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                        fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    )
                }
            }
            7 -> {
                value as SAMFException
                // This follows the same two-step pattern as branch 2, but the follow-up handler is
                // branch 4, which uses the beneficiary-directory error key.
                fragment.mainActivity.manejarError(value, PagoServicioMovistarHandler(fragment, caseIndex = 4))
            }
            else -> {
                // This branch is the fallback for caseIndex 8 and above or below 0. It clears
                // every field's error state and text, re-enables what branch 0 locked, and resets
                // montoSpinner to position 0 before storing the new beneficiary.
                value as Beneficiario
                fragment.binding.apply {
                    cuentaOrigenSpinner.isErrorEnabled = false
                    planRadioGroup.setGroupEnabled(true)
                    servicioSpinner.apply {
                        isEnabled = true
                        isErrorEnabled = false
                    }
                    numeroLayout.apply {
                        isEnabled = true
                        isErrorEnabled = false
                    }
                    numeroField.clearText()
                    montoSpinner.apply {
                        isEnabled = true
                        setSelectedPosition(0)
                        isErrorEnabled = false
                    }
                    descripcionLayout.apply {
                        isEnabled = true
                        isErrorEnabled = false
                    }
                    descripcionField.clearText()
                }
                // This line must run after the apply block. It overrides the isEnabled = true set
                // there and leaves the number field disabled whenever usuarioActual().isInvitado
                // is true.
                fragment.binding.numeroLayout.isEnabled = !fragment.mainViewModel.usuarioActual().isInvitado
                fragment.bribeRaViewModel.setBeneficiario(value)
            }
        }
    }

}
