/*
 * Routes asynchronous results for the service payment fragment through one function-typed
 * callback, whose integer kind, fixed at construction, decides how invoke casts and uses its
 * untyped argument. Kinds 0 and 4 pass a SAMFException to MainActivity.handleError and give it a
 * new handler of kind 5 or 6, so the error is then logged and shown under its own dialog tag.
 * Kinds 1 and 2 apply a selected beneficiary to the form, kind 3 opens the debt dialog, and kind 7
 * shows or hides progress. Any other kind treats the argument as a beneficiary list. An argument
 * of the wrong type for the kind makes its cast throw.
 */
package app.dispatch2

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.resources2.R
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment.DeudaNetunoDialogFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class PagoServicioNetunoHandler(
    val fragment: PagoServicioNetunoFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            // A null argument fails this non-null cast too; only the follow-up handler differs
            // from kind 4 (5 here, 6 there).
            0 -> {
                val error = p1 as SAMFException

                // Si hay error, lo pasamos a la actividad principal para que se encargue
                (fragment.mainActivity as MainActivity).handleError(error, PagoServicioNetunoHandler(fragment, 5))
            }

            1 -> {
                val beneficiario = p1 as Beneficiario

                // Actualizar campos
                fragment.restablecerCampos()
                // Fields are reset before the beneficiary is stored, so nothing from an earlier
                // selection remains in the form.
                fragment.bribeRaViewModel.setBeneficiario(beneficiario)
            }

            2 -> {
                // The argument may be null, and then nothing happens, so clearing the beneficiary
                // in the else branch below does not loop back into work here.
                val beneficiario = p1 as Beneficiario?

                if (beneficiario != null) {
                    val identificacion = beneficiario.identificacion
                    // Only identification types listed in tiposIdentificacion are accepted; for
                    // them the type, value and related fields are filled from the beneficiary and
                    // locked against editing.
                    if (PagoServicioNetunoFragment.tiposIdentificacion.contains(identificacion.tipo)) {
                        // Si es compatible, actualizar campos
                        fragment.binding.i.apply {
                            setItemSelectedTo(identificacion.tipo)
                            isEnabled = false
                        }
                        fragment.binding.e.setText(identificacion.valor)
                        fragment.binding.f.isEnabled = false
                    } else {
                        // Si no es compatible, mostrar mensaje e invalidar selección de beneficiario
                        val context = fragment.mainActivity as Context
                        val mensaje =
                            fragment.getString(R.string.pago_servicio_netuno_edittext_identificacion_error_no_permitido)
                        AppUtils.showToast(context, mensaje)
                        // The rejected beneficiary is cleared and the form reset, so the
                        // incompatible identification is never left in the fields.
                        fragment.bribeRaViewModel.setBeneficiario(null)
                        fragment.restablecerCampos()
                    }
                }
            }

            3 -> {
                val deudaServicio = p1 as List<Parcelable>
                val tag = "${PagoServicioNetunoFragment.TAG}:deuda_netuno_dialog"
                // The dialog tag ties this code to the dialog's own fragment entry; a second call
                // while it is still registered finds it and opens no duplicate.
                val transaction = fragment.o().beginTransaction()

                // Si no se ha creado ya el diálogo, lo inicializamos
                if (fragment.o().findFragmentByTag(tag) == null) {
                    transaction.addToBackStack(null)
                    val item = fragment.binding.d.itemSeleccionado
                    // The debt dialog needs a source account; a selected item that is not an
                    // Objeto wrapping a CuentaBancaria stops here with an exception and no dialog.
                    if (item !is Objeto) {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                    if (item.datos !is CuentaBancaria) {
                        throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                    }
                    val cuenta = item.datos as CuentaBancaria
                    // The account's available balance is passed as the dialog's maximum amount, so
                    // the user cannot pay more than the account holds.
                    val monto = cuenta.saldoDisponible.valor

                    // Inicializarlo con la información requerida
                    val dialog = DeudaNetunoDialogFragment()
                    val argumentos = Bundle()
                    // The list is copied into an ArrayList because putParcelableArrayList accepts
                    // only that type.
                    argumentos.putParcelableArrayList(DeudaNetunoDialogFragment.DEUDA_KEY, ArrayList(deudaServicio))
                    argumentos.putSerializable(DeudaNetunoDialogFragment.MONTO_MAXIMO_KEY, monto)
                    dialog.arguments = argumentos
                    dialog.show(transaction, tag)
                }
            }

            4 -> {
                val error = p1 as SAMFException

                // Si hay error, lo pasamos a la actividad principal para que se encargue
                (fragment.mainActivity as MainActivity).handleError(error, PagoServicioNetunoHandler(fragment, 6))
            }

            5 -> {
                val error = p1 as SAMFException

                // Kinds 5 and 6 differ only in the suffix of the dialog tag, which tells a
                // beneficiary-loading error apart from a debt-query error.
                Log.e(PagoServicioNetunoFragment.TAG, error.toString(), error)

                DialogHelper.logException(
                    PagoServicioNetunoFragment.TAG,
                    ":error_beneficiarios_netuno",
                    fragment.mainActivity as FragmentActivity,
                    error
                )
            }

            6 -> {
                val error = p1 as SAMFException

                Log.e(PagoServicioNetunoFragment.TAG, error.toString(), error)

                DialogHelper.logException(
                    PagoServicioNetunoFragment.TAG,
                    ":error_consulta_netuno",
                    fragment.mainActivity as FragmentActivity,
                    error
                )
            }

            7 -> {
                // A null state is ignored, leaving any visible progress as it is.
                val cargando = p1 as Cargando<*>?
                if (cargando != null) {
                    // Mostrar progress si corresponde
                    val mainActivity = fragment.mainActivity
                    if (cargando.isCargando) {
                        // Only directory loading and debt queries show a message; for CARGANDO or
                        // PAGO_SERVICIO the current progress is left unchanged, and a finished
                        // load of any type hides it.
                        when (cargando.tipoSolicitud as TipoSolicitud) {
                            TipoSolicitud.DIRECTORIO ->
                                (mainActivity as MainActivity).showProgressMessage(fragment.getString(R.string.main_progress_cargando_directorio))

                            TipoSolicitud.CONSULTA_DEUDA ->
                                (mainActivity as MainActivity).showProgressMessage(fragment.getString(R.string.main_progress_consultando_deuda_servicio))

                            TipoSolicitud.CARGANDO,
                            TipoSolicitud.PAGO_SERVICIO -> {}
                        }
                    } else {
                        (mainActivity as MainActivity).hideProgress()
                    }
                }
            }

            else -> {
                // With, say, three beneficiaries, a three-element array is passed to the directory
                // screen; an empty list opens an error dialog instead and navigation does not
                // happen.
                val beneficiarios = p1 as List<Beneficiario>

                // Con beneficiarios, abrir el directorio; sin ellos, avisar al usuario
                if (beneficiarios.isNotEmpty()) {
                    val arreglo = beneficiarios.toTypedArray()
                    val navController = fragment.findNavController()
                    val argumentos = Bundle()
                    argumentos.putParcelableArray("beneficiarios", arreglo)
                    // False tells the directory screen it was opened from this payment flow, not
                    // from the bottom navigation.
                    argumentos.putBoolean("ingresoDesdeBottomNav", false)
                    navController.navigate(R.id.action_irDirectorioBeneficiarios, argumentos, null)
                } else {
                    DialogHelper.showDialog(
                        fragment.mainActivity as FragmentActivity,
                        "${PagoServicioNetunoFragment.TAG}:error_sin_beneficiarios",
                        fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                        fragment.getString(R.string.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    )
                }
            }
        }
    }
}
