/*
 * Handles the add-beneficiary screen's events and results in one callable, where the id given at
 * construction picks the branch. Branch 1 validates the alias and, for service-payment
 * beneficiaries, the name. It then fills the beneficiary from the navigation arguments and sends
 * it through the banking view model. Later results come back to new instances: progress changes
 * (2), success (3), and errors (4). Id 4 hands the error to the activity with an id-5 instance as
 * the fallback that shows the error dialog. Each branch casts result to the type it expects, so
 * the id must match what the caller passes.
 */
package app.beneficiarios.ui

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.resources2.DimenIds as IntegerResources
import app.resources2.StringResources
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.view.AgregarBeneficiarioFragment
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

class AgregarBeneficiarioCallback(val fragment: AgregarBeneficiarioFragment, val callbackId: Int) : (Any?) -> Any? {

   override fun invoke(result: Any?): Any? {
      when (callbackId) {
         // Botón de regreso
         0 -> {
            // The cast only asserts that a View was passed; the view itself is not used.
            result as View
            fragment.findNavController().popBackStack()
         }
         // Validación del formulario y envío del beneficiario
         1 -> {
            result as View
            with(fragment) {
               with(binding) {
                  val alias = aliasField.text.toString().trim()
                  // Rules are checked in order, and only the first failure's message is kept: for
                  // example, an alias of only spaces reports the empty error, never the
                  // invalid-characters one.
                  val (aliasError, errorAlias) = when {
                     alias.isBlank() ->
                        true to getString(StringResources.agregar_beneficiario_edittext_alias_error_vacio)
                     !AppUtils.NAME_PATTERN.matches(alias) ->
                        true to getString(StringResources.agregar_beneficiario_edittext_alias_error_caracteres_invalidos)
                     // The length limit comes from an integer resource and is compared against the
                     // trimmed alias.
                     alias.length > resources.getInteger(IntegerResources.alias_len) ->
                        true to getString(StringResources.agregar_beneficiario_edittext_alias_error_longitud)
                     else ->
                        false to ""
                  }
                  val (nombreError, errorNombre) = when {
                     // The name is validated only for PAGO_SERVICIO beneficiaries; for any other
                     // type it counts as valid. Unlike the alias, the name is not trimmed.
                     args().beneficiario.tipoBeneficiario != Beneficiario.Tipo.PAGO_SERVICIO ->
                        false to ""
                     else -> {
                        val nombre = nameField.text.toString()
                        when {
                           nombre.isBlank() ->
                              true to getString(StringResources.agregar_beneficiario_edittext_nombre_error_vacio)
                           !AppUtils.NAME_PATTERN.matches(nombre) ->
                              true to getString(StringResources.agregar_beneficiario_edittext_nombre_error_caracteres_invalidos)
                           nombre.length > resources.getInteger(IntegerResources.nombre_beneficiario_len) ->
                              true to getString(StringResources.agregar_beneficiario_edittext_nombre_error_longitud)
                           else ->
                              false to ""
                        }
                     }
                  }
                  aliasLayout.isErrorEnabled = aliasError
                  nameLayout.isErrorEnabled = nombreError
                  // Holds the field to focus. The alias is checked after the name, so when both
                  // fields fail the alias field gets the focus.
                  var performedValidations: TextInputEditText? = null
                  if (nombreError) {
                     nameLayout.error = errorNombre
                     performedValidations = nameField
                  }
                  if (aliasError) {
                     aliasLayout.error = errorAlias
                     performedValidations = aliasField
                  }
                  // Focuses the failing field and opens the keyboard so the user can correct it at
                  // once.
                  performedValidations?.also(AppUtils::focusAndShowKeyboard)
                  // The beneficiary is sent only when both fields pass; otherwise the errors set
                  // above stay visible.
                  if (!aliasError && !nombreError) {
                     // Moving focus to the root layout takes it away from the text fields before
                     // the request starts.
                     layout.requestFocus()
                     // This writes into the Beneficiario object taken from the navigation
                     // arguments, rather than into a copy made here.
                     val beneficiario = args().beneficiario
                     beneficiario.alias = aliasField.text.toString().trim()
                     if (beneficiario.tipoBeneficiario == Beneficiario.Tipo.PAGO_SERVICIO) {
                        beneficiario.nombre = nameField.text.toString()
                     }
                     val esMonedaExtranjera = bancaMovilViewModel().esMonedaExtranjera()
                     // The currency check picks the foreign or national mobile-banking service for
                     // the command.
                     val tipoServicio = if (esMonedaExtranjera) TipoServicio.BANCA_MOVIL_EXTRANJERA else TipoServicio.BANCA_MOVIL_NACIONAL
                     // The add call is handed over as accion rather than run here, so
                     // ejecutarComandoSinAccion decides when the beneficiary is actually added;
                     // the currency flag is passed as its first argument.
                     bancaMovilViewModel().ejecutarComandoSinAccion(tipoServicio, "CRPT",
                                                                    activityHelper(), accion = {
                        fragment.beneficiarioViewModel.agregarBeneficiario(esMonedaExtranjera, bancaMovilViewModel().usuarioActual(), beneficiario)
                     })
                  }
               }
            }
         }
         // Cambio del estado de progreso
         2 -> {
            val mostrar = result as Boolean?
            if (mostrar != null) {
               val helper = fragment.activityHelper()
               if (mostrar) {
                  val mensaje = fragment.getString(StringResources.main_progress_agregando_beneficiario)
                  (helper as MainActivity).mostrarProgreso(mensaje)
               } else {
                  (helper as MainActivity).ocultarProgreso()
               }
            }
         }
         // Beneficiario agregado
         3 -> {
            val beneficiario = result as Beneficiario
            val logTag = AgregarBeneficiarioFragment.logTag
            Log.i(logTag, "Beneficiario agregado: $beneficiario")
            // The screen is popped before the confirmation dialog is shown, so the dialog appears
            // over the previous screen.
            fragment.findNavController().popBackStack()
            val dialog = fragment.activityHelper()
            val requestKey = "${logTag}:beneficiario_agregado"
            val dialogTitle = fragment.getString(StringResources.agregar_beneficiario_dialog_agregado_titulo)
            val dialogText = fragment.getString(StringResources.agregar_beneficiario_dialog_agregado_texto)
            DialogHelper.showInfo(dialog, requestKey, dialogTitle, dialogText,
                                  fragment.getString(StringResources.agregar_beneficiario_dialog_agregado_boton_ok))
         }
         // Error que la actividad gestiona, con el diálogo de error como respaldo
         4 -> {
            val error = result as SAMFException
            val helper = fragment.activityHelper()
            (helper as MainActivity).manejarError(error) { AgregarBeneficiarioCallback(fragment, 5)(it) }
         }
         // Diálogo de error al agregar el beneficiario
         else -> {
            val error = result as SAMFException
            val logTag = AgregarBeneficiarioFragment.logTag
            Log.e(logTag, error.toString(), error)
            // The request key is the log tag plus a fixed suffix, which identifies this error
            // dialog.
            DialogHelper.showSamfError(fragment.activityHelper(), logTag + ":error_agregar_beneficiario", error)
         }
      }
      return Unit
   }
}
