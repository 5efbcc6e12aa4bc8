/*
 * Routes one untyped value to fragment UI work chosen by the constructor's kind code, so one class
 * can act as several different callbacks. Each branch casts the value to the type its kind
 * expects, then acts on the shared fragment's binding, view models or host activity. Error kinds
 * 2, 4 and 10 pass the error to the activity's manejarError together with a new instance of this
 * class using kind 7, 5 or 6, which logs it and shows a keyed error dialog. If a value has the
 * wrong type for its kind, the cast throws a ClassCastException.
 */
package app.dispatch2

import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.setGroupEnabled
import app.resources2.ResourceIds
import app.resources2.StringResources
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * kind selects the branch in invoke. Values 0 to 10 have their own branches, and any other value
 * falls through to the form-reset branch.
 */
class PagoServicioDigitelCallback(
    val fragment: PagoServicioDigitelFragment,
    val kind: Int,
) : Function1<Any?, Unit> {
    /**
     * Every branch returns Unit, so all its work happens through side effects on fragment.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> { // fills the phone field from the beneficiario
                @Suppress("UNCHECKED_CAST")
                val beneficiario = value as Beneficiario?
                val fragment = fragment

                // A null beneficiario leaves the form untouched, so the fields stay editable.
                if (beneficiario != null) {
                    fragment.binding.typeRadioGroup.setGroupEnabled(false)
                    // The code and number are joined with no separator, so "0412" and "5551234"
                    // give "04125551234". The type group and number layout are then disabled, so
                    // the filled number cannot be changed.
                    fragment.binding.numberField.setText(
                        beneficiario.codigoTelefono + beneficiario.telefonoContrato
                    )
                    fragment.binding.numberLayout.isEnabled = false
                }
            }
            1 -> { // payment result
                @Suppress("UNCHECKED_CAST")
                val result = value as PagoServicio
                val fragment = fragment

                fragment.navigateToPagoServicio(result)
            }
            2 -> { // prepaid query error
                @Suppress("UNCHECKED_CAST")
                val error = value as SAMFException
                val fragment = fragment

                // Kind 7 becomes the follow-up callback, so a prepaid error ends in the
                // prepago-keyed dialog.
                fragment.mainActivity.manejarError(error, PagoServicioDigitelCallback(fragment, 7))
            }
            3 -> { // debt query result, shows the amount dialog
                @Suppress("UNCHECKED_CAST")
                val deuda = value as DeudaServicio
                val fragment = fragment

                // The child fragment manager hosts the dialog, so the tag lookup only sees dialogs
                // that belong to this fragment.
                val fragmentManager = fragment.childFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // If a dialog with this tag already exists, nothing is added and the begun
                // transaction is never committed. This stops a repeated debt result from stacking
                // a second dialog.
                if (fragmentManager.findFragmentByTag(PagoServicioDigitelFragment.Companion.dialogMontoTag) == null) {
                    transaction.addToBackStack(null)
                    // requireItem and tipoDigitel!! both need a selected source account and a
                    // selected Digitel type at this point. The account's available balance sets
                    // the maximum amount the dialog allows.
                    val cuentaSeleccionada = fragment.binding.sourceAccountSpinner.requireItem<CuentaBancaria>()
                    DeudaServicioDialogFactory.crear(
                        montosDeuda = deuda,
                        montoMaximo = cuentaSeleccionada.getSaldoDisponible().valor,
                        tipoPagoServicio = fragment.tipoDigitel!!.tipoServicio
                    ).show(transaction, PagoServicioDigitelFragment.Companion.dialogMontoTag)
                }
            }
            4 -> { // postpaid query error
                @Suppress("UNCHECKED_CAST")
                val error = value as SAMFException
                val fragment = fragment

                // Kind 5 is the follow-up callback, which leads to the postpago-keyed dialog.
                fragment.mainActivity.manejarError(error, PagoServicioDigitelCallback(fragment, 5))
            }
            5 -> { // postpaid query error handler
                @Suppress("UNCHECKED_CAST")
                val error = value as SAMFException
                val fragment = fragment

                // Handlers 5, 6 and 7 differ only in the suffix of the dialog key, which lets the
                // helper tell the three error dialogs apart.
                Log.e(PagoServicioDigitelFragment.Companion.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.requireActivity(), PagoServicioDigitelFragment.Companion.TAG + ":error_consulta_digitel_postpago", error)
            }
            6 -> { // beneficiarios error handler
                @Suppress("UNCHECKED_CAST")
                val error = value as SAMFException
                val fragment = fragment

                Log.e(PagoServicioDigitelFragment.Companion.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.requireActivity(), PagoServicioDigitelFragment.Companion.TAG + ":error_beneficiarios_digitel", error)
            }
            7 -> { // prepaid query error handler
                @Suppress("UNCHECKED_CAST")
                val error = value as SAMFException
                val fragment = fragment

                Log.e(PagoServicioDigitelFragment.Companion.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.requireActivity(), PagoServicioDigitelFragment.Companion.TAG + ":error_consulta_digitel_prepago", error)
            }
            8 -> { // loading state
                @Suppress("UNCHECKED_CAST")
                val state = value as Cargando?
                val fragment = fragment

                // A null state is ignored. Progress is shown only while isCargando is true, and it
                // is hidden otherwise.
                if (state != null) {
                    val host = fragment.mainActivity
                    if (state.isCargando) {
                        // tipoSolicitud is cast to the view model's enum, and each request type
                        // maps to its own progress text.
                        when (state.tipoSolicitud as BribeRaViewModel.TipoSolicitud) {
                            BribeRaViewModel.TipoSolicitud.CARGANDO -> host.mostrarProgreso(
                                fragment.getString(StringResources.main_progress_cargando)
                            )

                            BribeRaViewModel.TipoSolicitud.DIRECTORIO -> host.mostrarProgreso(
                                fragment.getString(StringResources.main_progress_cargando_directorio)
                            )

                            BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA -> host.mostrarProgreso(
                                fragment.getString(StringResources.main_progress_consultando_deuda_servicio)
                            )

                            // A service payment shows no progress dialog from this callback.
                            BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO -> {}
                        }
                    }
                    else {
                        host.ocultarProgreso()
                    }
                }
            }
            9 -> { // beneficiarios loaded, opens the directory
                @Suppress("UNCHECKED_CAST")
                val beneficiarios = value as List<Beneficiario>
                val fragment = fragment

                // An empty list shows an info dialog instead of opening a directory with no
                // entries.
                if (beneficiarios.isEmpty()) {
                    val host = fragment.requireActivity()
                    val key = PagoServicioDigitelFragment.Companion.TAG + ":error_sin_beneficiarios"
                    val string = fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo)
                    val string2 = fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    DialogHelper.showInfo(host, key, string, string2)
                }
                else {
                    // The items must be Parcelable to go through putParcelableArray. They are
                    // passed under the key "beneficiarios", with "ingresoDesdeBottomNav" set to
                    // false.
                    val array = beneficiarios.toTypedArray() as Array<out Parcelable>
                    val actionId = ResourceIds.action_irDirectorioBeneficiarios
                    val navController = fragment.findNavController()
                    val bundle = android.os.Bundle()
                    bundle.putParcelableArray("beneficiarios", array)
                    bundle.putBoolean("ingresoDesdeBottomNav", false)
                    // No navigation options are given, so the action's own defaults apply.
                    navController.navigate(actionId, bundle, null)
                }
            }
            10 -> { // beneficiarios error
                @Suppress("UNCHECKED_CAST")
                val error = value as SAMFException
                val fragment = fragment

                // Kind 6 is the follow-up callback, which leads to the beneficiarios-keyed dialog.
                fragment.mainActivity.manejarError(error, PagoServicioDigitelCallback(fragment, 6))
            }
            else -> { // beneficiario chosen, resets the form
                @Suppress("UNCHECKED_CAST")
                val beneficiario = value as Beneficiario
                val fragment = fragment

                // Clears errors and content on every input and re-enables them, undoing the
                // locking from kind 0 before the new beneficiario is stored.
                fragment.binding.sourceAccountSpinner.setErrorEnabled(false)
                fragment.binding.typeRadioGroup.setGroupEnabled(true)
                val telefonoInputLayout = fragment.binding.numberLayout
                telefonoInputLayout.isEnabled = true
                telefonoInputLayout.setErrorEnabled(false)
                fragment.binding.numberField.clearText()
                val opcionesDropdown = fragment.binding.amountSpinner
                opcionesDropdown.isEnabled = true
                // Position 0 puts the amount dropdown back on its first option.
                opcionesDropdown.setSelectedPosition(0)
                opcionesDropdown.setErrorEnabled(false)
                val detalleInputLayout = fragment.binding.descriptionLayout
                detalleInputLayout.isEnabled = true
                detalleInputLayout.setErrorEnabled(false)
                fragment.binding.descriptionField.clearText()
                // This value sets the final state of the number layout and overrides the enable
                // above, so guest users end up with it disabled.
                val z = !fragment.activityViewModel.usuarioActual().isInvitado
                fragment.binding.numberLayout.isEnabled = z
                // The view model receives the beneficiario only after every field has been reset.
                fragment.bribeRaViewModel.setBeneficiario(beneficiario)
            }
        }
    }
}
