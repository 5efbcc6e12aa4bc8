/*
 * Handles the fragment's callbacks in one function object, where the integer caso picks the
 * branch. The branches fill the contract field from a beneficiary, open the debt dialog capped by
 * the selected account's balance, log errors, show or hide progress, open the beneficiary
 * directory and apply a chosen beneficiary. Error cases 2 and 7 pass the exception to
 * MainActivity.handleError together with a new callback of case 3 or 4, and those cases log and
 * report it. Each case casts param without checking, so the caller must pair each caso with its
 * type. Any caso other than 0 to 7 runs the beneficiary-selection branch.
 */
package app.dispatch2

import android.os.Bundle
import android.util.Log
import app.dialog.DialogHelper
import app.extensions.clearText
import app.reporting.ErrorReporter
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.DeudaSimpleTV
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * Callbacks de [PagoServicioSimpleTVFragment]; [caso] indica qué acción se ejecuta.
 */
class PagoServicioSimpleTVCallback(
    private val fragment: PagoServicioSimpleTVFragment,
    private val caso: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        // TAG is the prefix for both dialog tags and the error-report calls below.
        val TAG = PagoServicioSimpleTVFragment.TAG

        when (caso) {
            0 -> { // 0: Beneficiario

                // This is a nullable cast, so a null beneficiary leaves the contract field
                // untouched.
                val beneficiario = param as Beneficiario?

                if (beneficiario != null) {
                    val telefono = beneficiario.telefonoContrato
                    // The contract layout is filled with the beneficiary's telefonoContrato and
                    // then disabled; case 8 later turns it back on.
                    fragment.binding.contratoField.setText(telefono)
                    fragment.binding.contratoLayout.isEnabled = false
                }

            }

            1 -> { // 1: DeudaSimpleTV

                val deudaSimpleTV = param as DeudaSimpleTV

                val dialogTag = TAG + ":deuda_simple_tv_dialog"
                val fragmentManager = fragment.o()
                val transaction = u0.a_2(fragmentManager)

                // When H returns non-null for dialogTag, this case does nothing at all, not even
                // the balance checks below.
                if (fragmentManager.H(dialogTag) == null) {

                    transaction.c(null)

                    // El saldo disponible de la cuenta seleccionada es el monto máximo del pago
                    val selectedItem = CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.cuentaOrigenDropdown)
                    // The selection must be an Objeto that wraps a CuentaBancaria. Otherwise a
                    // ClassCastException or an IllegalArgumentException ends the case before any
                    // dialog is built.
                    if (selectedItem !is CustomSpinnerTextView.Item.Objeto) {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                    if (selectedItem.datos !is CuentaBancaria) {
                        throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                    }
                    val cuenta = selectedItem.datos as CuentaBancaria
                    val montoDisponible = cuenta.saldoDisponible.valor

                    // The debt goes in as a Parcelable and the balance's valor as a Serializable,
                    // each under the dialog's own key constant.
                    val dialog = PagoServicioSimpleTVFragment.DeudaSimpleTVDialog().apply {
                        a0(Bundle().apply {
                            putParcelable(PagoServicioSimpleTVFragment.DeudaSimpleTVDialog.DEUDA_SIMPLE_TV_KEY, deudaSimpleTV)
                            putSerializable(PagoServicioSimpleTVFragment.DeudaSimpleTVDialog.MONTO_DISPONIBLE_KEY, montoDisponible)
                        })
                    }

                    dialog.i0(transaction, dialogTag)

                }

            }

            2 -> { // 2: SAMFException

                // Error en la consulta de la deuda SimpleTV
                val ex = param as SAMFException
                (fragment.mainHost as MainActivity).handleError(ex, PagoServicioSimpleTVCallback(fragment, 3))
            }

            3 -> { // 3: SAMFException

                // Mostrar el error de consulta de deuda SimpleTV
                val ex = param as SAMFException
                // The exception's text is used both as the message and as the throwable. It is
                // then reported under a key suffix specific to the debt query.
                Log.e(TAG, ex.toString(), ex)

                ErrorReporter.logException(TAG, ":error_consulta_simple_tv", fragment.mainHost as u0.A_2, ex)

            }

            4 -> { // 4: SAMFException

                // Error al realizar la consulta de beneficiarios
                val ex = param as SAMFException
                Log.e(TAG, ex.toString(), ex)

                // Logging is the same as in case 3; only the report key differs, marking a
                // beneficiary-query failure.
                ErrorReporter.logException(TAG, ":error_beneficiarios_simple_tv", fragment.mainHost as u0.A_2, ex)

            }

            5 -> { // 5: Cargando

                // Estado de cargando
                val cargando = param as Cargando?

                if (cargando != null) {

                    val activity = fragment.mainHost

                    // Only the start of a load can show a message, and tipoSolicitud picks which
                    // one. Any end of a load hides progress, whatever its type.
                    if (cargando.isCargando) { // ¿Está cargando?

                        // ¿Operación asociada a la carga?
                        when (cargando.tipoSolicitud as BribeRaViewModel.TipoSolicitud) {

                            // The cast throws if tipoSolicitud is not a
                            // BribeRaViewModel.TipoSolicitud. These two types show no
                            // message here.
                            BribeRaViewModel.TipoSolicitud.CARGANDO, BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO -> {
                                // Nothing to do...
                            }

                            BribeRaViewModel.TipoSolicitud.DIRECTORIO -> {
                                (activity as MainActivity).showProgressMessage(fragment.u(StringResources.main_progress_cargando_directorio))
                            }

                            BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA -> {
                                (activity as MainActivity).showProgressMessage(fragment.u(StringResources.main_progress_consultando_deuda_servicio))
                            }

                        }

                    } else { // ¿Terminó de cargar?

                        (activity as MainActivity).hideProgress()

                    }

                }

            }

            6 -> { // 6: List<Beneficiario>

                val beneficiarios = param as List<Beneficiario>

                // An empty list never navigates. It shows an info dialog with the no-beneficiaries
                // title and text, tagged with TAG.
                if (beneficiarios.isNotEmpty()) {

                    val navController = v2.e_2.n(fragment)
                    val args = q1_2.h(navController)
                    // The list is copied into a Parcelable array under "beneficiarios", and
                    // ingresoDesdeBottomNav is set to false before navigating.
                    args.putParcelableArray("beneficiarios", beneficiarios.toTypedArray())
                    args.putBoolean("ingresoDesdeBottomNav", false)

                    navController.b(ResourceIds.action_irDirectorioBeneficiarios, args, null)

                } else {

                    val hostFragment = fragment.mainHost as u0.A_2
                    val dialogTag = TAG + ":error_sin_beneficiarios"

                    val titulo = fragment.u(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo)
                    val mensaje = fragment.u(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)

                    DialogHelper.showInfo(hostFragment, dialogTag, titulo, mensaje)

                }

            }

            7 -> { // 7: SAMFException

                // Error al realizar la consulta de beneficiarios
                val ex = param as SAMFException
                (fragment.mainHost as MainActivity).handleError(ex, PagoServicioSimpleTVCallback(fragment, 4))

            }

            else -> { // 8: Beneficiario seleccionado para el pago

                // Unlike case 0, this cast is not nullable, so a null param throws here.
                val beneficiario = param as Beneficiario

                // Limpiar el error arrojado anteriormente
                fragment.binding.cuentaOrigenDropdown.setErrorEnabled(false)

                // This undoes what case 0 applied: the layout is enabled again, its error is
                // cleared and the field is emptied.
                fragment.binding.contratoLayout.apply {
                    isEnabled = true
                    setErrorEnabled(false)
                }

                clearText(fragment.binding.contratoField)

                // El campo es editable, excepto para un usuario invitado
                val invitado = fragment.sesionViewModel.usuario.isInvitado

                // Guests end with the layout disabled even though it was enabled just above;
                // everyone else can edit it.
                fragment.binding.contratoLayout.isEnabled = !invitado

                // The view model receives the beneficiary only after the form has been reset.
                fragment.viewModel.seleccionarBeneficiario(beneficiario)

            }

        }

    }

}
