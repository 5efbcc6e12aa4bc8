/*
 * Provides the fragment's callbacks as a single function object, where the type code picks the
 * behaviour. Type 0 checks the form on a click and then starts the planilla query. Type 1 shows or
 * hides progress while requests are loading. Type 2 opens the planilla dialog when the query
 * returns. Type 3 hands an error to the activity and passes a type 4 handler, which logs the error
 * and shows it in a dialog. Each branch casts obj to the type it expects, so wiring a handler to
 * the wrong source throws ClassCastException.
 */
package app.dispatch2

import android.os.Bundle
import android.util.Log
import android.view.View
import app.dialog.AppUtils
import app.resources2.DimenIds
import app.resources2.StringResources
import app.dialog.DialogHelper
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSarenFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import java.math.BigDecimal

// type selects which fragment callback this instance handles
class PagoServicioSarenHandler(private val fragment: PagoServicioSarenFragment, private val type: Int) : (Any?) -> Unit
{
    override fun invoke(obj: Any?)
    {
        when (type)
        {
            0 ->
            {
                val view = obj as View

                // Here z and str hold the account spinner's error state, and
                // projectFragmentDialogFragment holds the field that should get focus.
                var str = ""
                var z = false
                var projectFragmentDialogFragment: TextInputEditText? = null
                val tipoServicio = TipoServicio.BANCA_MOVIL_NACIONAL

                if (fragment.binding.cuentaOrigenSpinner.hasNoSelection())
                {
                    str = fragment.getString(StringResources.pago_servicio_saren_spinner_cuenta_origen_error_no_seleccionada)
                    z = true
                }

                val numero = fragment.binding.numeroPlanillaField.text.toString()
                val dimen = fragment.resources.getInteger(DimenIds.planilla_saren_len)

                // The number check goes in this order: blank, then too short, then valid. With a
                // required length of 10, "12345" gets the length error and "" gets the empty
                // error. Longer numbers pass this check.
                var error = ""
                var errorNumero = true
                if (numero.isBlank())
                {
                    error = fragment.getString(StringResources.pago_servicio_saren_edittext_numero_planilla_error_vacio)
                }
                else if (numero.length < dimen)
                {
                    error = fragment.getString(StringResources.pago_servicio_saren_edittext_numero_planilla_error_longitud, dimen)
                }
                else
                {
                    errorNumero = false
                }
                //MaterialSpinnerDropdown
                fragment.binding.cuentaOrigenSpinner.setErrorEnabled(z)
                fragment.binding.numeroPlanillaLayout.setErrorEnabled(errorNumero)

                if (errorNumero)
                {
                    fragment.binding.numeroPlanillaLayout.error = error
                    projectFragmentDialogFragment = fragment.binding.numeroPlanillaField
                }
                if (z)
                {
                    fragment.binding.cuentaOrigenSpinner.error = str
                }
                // Only an invalid planilla number gets focus and the keyboard. An account error is
                // shown but does not move focus.
                projectFragmentDialogFragment?.let(AppUtils::focusAndShowKeyboard)

                if (!errorNumero)
                {
                    fragment.binding.layout.requestFocus()
                }
                // The query runs only when both the account and the number are valid. The lambda
                // reads the current user when the command runs, not when the click happens.
                if (!z && !errorNumero)
                {
                    fragment.binding.layout.requestFocus()
                    // 8: default-argument mask
                    fragment.mainViewModel.ejecutarComandoSinAccion(
                        tipoServicio,
                        "CSAR",
                        fragment.requireActivity(),
                        { fragment.bribeRaViewModel.consultarPlanilla(fragment.mainViewModel.usuarioActual(), numero); Unit }
                    )
                }
                return Unit
            }
            1 ->
            {
                // A null Cargando is ignored, so the progress indicator stays as it is.
                val cargando = obj as Cargando?
                cargando?.let()
                {
                    if (cargando.isCargando)
                    {
                        val tiposolicitud = cargando.tipoSolicitud as BribeRaViewModel.TipoSolicitud

                        // Only a debt query shows a progress message. Other request types start
                        // loading with no message, but the end of any load hides progress.
                        when (tiposolicitud)
                        {
                            BribeRaViewModel.TipoSolicitud.CARGANDO,
                            BribeRaViewModel.TipoSolicitud.DIRECTORIO,
                            BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO ->
                            {
                            }
                            BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA ->
                            {
                                fragment.mainActivity.mostrarProgreso(fragment.getString(StringResources.main_progress_consultando_deuda_servicio_saren))
                            }
                        }
                    }
                    else
                    {
                        fragment.mainActivity.ocultarProgreso()
                    }
                }
                return Unit
            }
            2 ->
            {
                val planillaSaren = obj as PlanillaSaren
                val str4 = PagoServicioSarenFragment.TAG + ":planilla_saren_dialog"
                val fm = fragment.childFragmentManager
                val transaction = fm.beginTransaction()

                // The tag check stops a second dialog from opening if the planilla is delivered
                // again while one is already showing.
                if (fm.findFragmentByTag(str4) == null)
                {
                    // The transaction goes on the back stack, so Back closes the dialog. show()
                    // adds the dialog with this tag and commits the transaction.
                    transaction.addToBackStack(null)
                    // An account was already confirmed in type 0 before the query that leads here
                    // could run.
                    val datos = fragment.binding.cuentaOrigenSpinner.requireItem<CuentaBancaria>()
                    val valor: BigDecimal = datos.getSaldoDisponible().valor

                    val projectFragmentDialogFragment = PagoServicioSarenFragment.PlanillaSarenDialogFragment()
                    val result = Bundle()
                    result.putParcelable(PagoServicioSarenFragment.PlanillaSarenDialogFragment.PLANILLA_KEY, planillaSaren)
                    // The account's available balance is passed to the dialog as the maximum
                    // amount that can be paid.
                    result.putSerializable(PagoServicioSarenFragment.PlanillaSarenDialogFragment.MONTO_MAXIMO_KEY, valor)
                    projectFragmentDialogFragment.arguments = result
                    projectFragmentDialogFragment.show(transaction, str4)
                }
                return Unit
            }
            3 ->
            {
                val sAMFException = obj as SAMFException
                // The activity gets a type 4 handler as its follow-up, so the error is logged and
                // shown in the fragment's dialog.
                val function12 = PagoServicioSarenHandler(this.fragment, 4)
                fragment.mainActivity.manejarError(sAMFException, function12)
                return Unit
            }
            else ->
            {
                val sAMFException = obj as SAMFException
                Log.e(PagoServicioSarenFragment.TAG, sAMFException.toString() ,sAMFException)
                // The fixed dialog tag gives this error dialog a single name under which the
                // helper can find it.
                DialogHelper.showSamfError(fragment.requireActivity(), PagoServicioSarenFragment.TAG + ":error_consulta_saren", sAMFException)
                return Unit
            }
        }
    }
}
