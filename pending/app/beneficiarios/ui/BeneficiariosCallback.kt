/*
 * Handles every result the beneficiary list screen receives from its view model, as one callable
 * whose id picks the handler. It shows or hides progress, refreshes the list under the current
 * filter, and drops a deleted beneficiary before confirming with a dialog. Errors go first to the
 * activity (id 3), which gets a new instance with id 4 that logs the error and shows the error
 * dialog. Each branch casts result to the type it expects, so an instance must be built with the
 * id that matches what it will receive.
 */
package app.beneficiarios.ui

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.adapter.AdapterFilter
import app.beneficiarios.view.BeneficiariosAdapter
import app.dialog.DialogHelper
import app.resources2.StringResources
import app.util.CoreHelpers
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment

class BeneficiariosCallback(val fragment: BeneficiariosFragment, val callbackId: Int) : (Any?) -> Any? {

   override fun invoke(result: Any?): Any? {
      when (callbackId) {
         // Cambio del estado de progreso
         0 -> {
            // A null value is ignored, leaving the progress indicator as it is.
            val mostrar = result as Boolean?
            if (mostrar != null) {
               val helper = fragment.activityHelper()
               if (mostrar) {
                  val mensaje = fragment.getString(StringResources.main_progress_eliminando_beneficiario)
                  helper.showProgress(mensaje)
               } else {
                  helper.hideProgress()
               }
            }
         }
         // Nueva lista de beneficiarios: se vuelve a aplicar el filtro actual
         1 -> {
            @Suppress("UNCHECKED_CAST")
            val lista = result as List<Beneficiario>?
            val adapter = fragment.binding.recycler.adapter as BeneficiariosAdapter
            // The `!!` makes a null list throw NullPointerException instead of clearing the
            // adapter.
            adapter.listaCompleta = lista!!
            // The complete list is replaced first and then filtered again with the last filter
            // text, so a search the user has typed still applies to the new data.
            AdapterFilter(adapter, 1).filter(adapter.filtroActual)
            // The empty-state view depends on the unfiltered list, so it stays hidden when a
            // filter merely matches nothing.
            fragment.binding.sinBeneficiarios.visibility = if (lista.isEmpty()) View.VISIBLE else View.GONE
         }
         // Beneficiario eliminado: se quita de la lista
         2 -> {
            val beneficiario = result as Beneficiario
            // If the view model has no list yet, the array from the navigation arguments is used
            // as the starting point.
            val lista = fragment.beneficiarioViewModel().beneficiarios.value
            val restantes = d5.h_2.Q(d5.h_2.c0(lista ?: d5.g_2.K(fragment.args.beneficiarios)), beneficiario)
            // The remaining list is written back to the view model rather than to the adapter
            // directly.
            fragment.beneficiarioViewModel().listaBeneficiarios.value = restantes
            val dialog = fragment.activityHelper() as FragmentActivity
            // The request key is the fragment's log tag plus a fixed suffix, so results from this
            // dialog can be told apart from others.
            val requestKey = "${BeneficiariosFragment.logTag}:beneficiario_eliminado"
            val dialogTitle = fragment.getString(StringResources.directorio_beneficiario_dialog_eliminado_titulo)
            val dialogText = fragment.getString(StringResources.directorio_beneficiario_dialog_eliminado_texto)
            DialogHelper.showInfo(dialog, requestKey, dialogTitle, dialogText,
                                  fragment.getString(StringResources.directorio_beneficiario_dialog_eliminado_boton_ok))
         }
         // Error que la actividad gestiona, con el diálogo de error como respaldo
         3 -> {
            val error = result as SAMFException
            // A new callback with id 4 is passed as the fallback, so the error dialog comes from
            // the else branch below.
            fragment.activityHelper().handleError(error, BeneficiariosCallback(fragment, 4))
         }
         // Diálogo de error al eliminar el beneficiario
         else -> {
            val error = result as SAMFException
            val logTag = BeneficiariosFragment.logTag
            Log.e(logTag, error.toString(), error)
            CoreHelpers.showErrorDialog(logTag, ":error_eliminar_beneficiario",
                                        fragment.activityHelper() as FragmentActivity, error)
         }
      }
      // Unit is returned on every path; callers get no result value.
      return Unit
   }
}
