/*
 * Takes one untyped value and turns it into fragment actions, and the constructor integer decides
 * how the value is cast and handled. The actions are: prefilling the form from a beneficiary or a
 * QR, storing a scanned QR or a chosen beneficiary in the view model, navigating to confirmation
 * or to the beneficiary directory, showing or hiding progress, and reporting errors. Branches 4
 * and 9 pass the exception to the host activity along with a new instance built for branch 5 or 6.
 * The activity's error handler can therefore call back into the branches that log and show the
 * dialog.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.qr.model.QRUnificado
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTercerosMismoFragment.Companion.prefillForm
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import app.resources2.ResourceIds
import app.resources2.StringResources

/**
 * One instance per callback kind: caseId picks the branch, and any caseId outside 0..9 falls to the last
 * branch, which expects a non-null Beneficiario.
 */
class TransferenciaFragmentCallback(
    private val fragment: TransferenciaTercerosMismoFragment,
    private val caseId: Int
) : Function1<Any?, Unit> {
    // caseId selects which of the fragment's callbacks this instance runs
    override fun invoke(p1: Any?) {
        when (caseId) {
            // A null value is ignored. In foreign-currency mode the first argument is the
            // beneficiary's currency code rather than its account number.
            0 -> (p1 as Beneficiario?)?.let {
                fragment.prefillForm(
                    if (fragment.moneda.isExtranjera) it.moneda.codigoMoneda else it.numeroCuenta,
                    it.nombre,
                    it.identificacion
                )
            }

            // This branch does not check for null, so anything other than a non-null QRUnificado
            // makes the cast throw.
            1 -> p1.let {
                val qr = it as QRUnificado
                // The fields are cleared and the beneficiary is unset before the QR is stored, so
                // the new QR is never paired with a previously chosen beneficiary.
                fragment.resetFields()
                fragment.transferenciasViewModel.apply {
                    setBeneficiario(null)
                    mutableQrUnificado.value = qr
                }
            }

            // Unlike branch 0, foreign-currency mode here uses the fragment's own currency code,
            // not a value taken from the QR.
            2 -> (p1 as QRUnificado?)?.let {
                fragment.prefillForm(
                    if (fragment.moneda.isExtranjera) fragment.moneda.codigoMoneda else it.numeroCuenta,
                    it.nombre,
                    it.identificacion
                )
            }

            3 -> p1.let {
                fragment.navigateToConfirmacion(it as Transferencia)
            }

            4 -> p1.let {
                // The new instance with caseId 5 is the follow-up the host activity receives for
                // logging and showing the account-check error.
                fragment.hostActivity.handleError(it as SAMFException, TransferenciaFragmentCallback(fragment, 5))
            }

            5 -> p1.let {
                val e = it as SAMFException
                Log.e(TransferenciaTercerosMismoFragment.TAG, e.toString(), e)
                // The dialog tag is the fragment TAG plus a fixed suffix, so this error always
                // uses the same tag.
                DialogHelper.showSamfError(fragment.requireActivity(), TransferenciaTercerosMismoFragment.TAG + ":error_verificar_cuenta_cedula", e)
            }

            6 -> p1.let {
                val e = it as SAMFException
                Log.e(TransferenciaTercerosMismoFragment.TAG, e.toString(), e)
                DialogHelper.showSamfError(
                    fragment.requireActivity(),
                    TransferenciaTercerosMismoFragment.TAG + ":error_beneficiarios_" + fragment.tipo.metodo,
                    e
                )
            }

            // A null value does nothing. Any state that is not loading hides progress whatever the
            // request type is.
            7 -> (p1 as Cargando?)?.let {
                fragment.hostActivity.let { activity ->
                    if (it.isCargando) {
                        // tipoSolicitud must be a TransferenciasViewModel.TipoSolicitud or the
                        // cast throws. Only the two types below show a message, and other types
                        // leave the progress display unchanged.
                        when (it.tipoSolicitud as TransferenciasViewModel.TipoSolicitud) {
                            TransferenciasViewModel.TipoSolicitud.CARGAR_DIRECTORIO -> {
                                activity.showProgress(fragment.getString(StringResources.main_progress_cargando_directorio))
                            }

                            TransferenciasViewModel.TipoSolicitud.NOMBRE_BENEFICIARIO -> {
                                activity.showProgress(fragment.getString(StringResources.main_progress_consultando_datos))
                            }

                            else -> {}
                        }
                    } else activity.hideProgress()
                }
            }

            8 -> p1.let {
                @Suppress("UNCHECKED_CAST")
                val data = it as List<Beneficiario>
                // An empty list shows an info dialog instead of navigating, so the directory is
                // never opened without entries.
                if (data.isNotEmpty()) {
                    val beneficiarios = data.toTypedArray()
                    val navController = fragment.findNavController()
                    val bundle = Bundle()
                    // The directory destination receives the beneficiaries as a parcelable array,
                    // with ingresoDesdeBottomNav set to false.
                    bundle.putParcelableArray("beneficiarios", beneficiarios)
                    bundle.putBoolean("ingresoDesdeBottomNav", false)
                    navController.navigate(ResourceIds.action_irDirectorioBeneficiarios, bundle)
                } else DialogHelper.showInfo(
                    fragment.requireActivity(),
                    TransferenciaTercerosMismoFragment.TAG + ":error_sin_beneficiarios",
                    fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                    message = fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                )
            }

            9 -> p1.let {
                // This works like branch 4, except that the follow-up instance uses caseId 6 and
                // shows the beneficiaries-load error.
                fragment.hostActivity.handleError(it as SAMFException, TransferenciaFragmentCallback(fragment, 6))
            }

            else -> p1.let {
                // This is the default branch for any caseId outside 0..9. A null value or one of
                // another type makes this cast throw.
                val data = it as Beneficiario
                // The form is reset before the beneficiary is set, so earlier input does not carry
                // over to the new beneficiary.
                fragment.resetFields()
                fragment.transferenciasViewModel.setBeneficiario(data)
            }
        }
    }
}
