/*
 * Implements several unrelated callbacks as one Function1, where the integer kind picks the branch
 * and four untyped arguments captured at construction are cast back to their real types inside
 * that branch. Branches 1 and 2 validate a payment dialog and show errors on its fields. They
 * publish a result Bundle through setFragmentResult and close the dialog only when every check
 * passes. Branch 4 maintains a recent-names store through an editor: it keeps a count and evicts
 * one entry when the store is full. The other branches forward an error, a navigation entry or a
 * service request. A kind paired with the wrong arguments fails only at invoke time, with a
 * ClassCastException.
 */
package app.coroutines2

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.coroutines.ListHelper
import app.format.NamedKey
import app.coroutines.RecentItemsStore
import app.format.StoreEditor
import app.coroutines.StoreReader
import app.data.MonedaService
import app.data.SamfAuthGateway
import app.dialog.AppUtils
import app.dialog.DialogHost
import app.extensions.encodeBase64
import app.extensions.parseAmount
import app.navigation.BackStackEntry
import app.navigation.EntryHandler
import app.ui.binding.DialogDeudaNetunoBinding
import app.ui.binding.ScrollContentBinding
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.bribera.model.PlanillaSaren
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSarenFragment

/**
 * Shared callback implementation; [kind] selects which callback runs.
 */
class LambdaDispatcher(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Each branch casts arg1..arg4 and input to the types it expects. Branches 0 to 3 return Unit,
     * branch 4 returns null, and the remaining branches return whatever the service request
     * returns.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            val dto = input as SAMFException
            val owner = arg2 as androidx.lifecycle.v_2
            val host = arg3 as DialogHost
            // Casts to function types cannot check parameter types at runtime, so a mismatched
            // lambda fails only when it is called.
            val onError = arg4 as (SAMFException) -> Unit
            (arg1 as TalneTorP2pViewModel).parametros.l(owner)
            // MainActivity receives both the exception and the callback. Any other host calls the
            // callback directly with the same exception.
            when (host) {
                is MainActivity -> host.handleError(dto, onError)
                else -> onError(dto)
            }
            Unit
        }

        1 -> {
            // Validates the Netuno debt dialog and publishes its result
            val binding = arg1 as DialogDeudaNetunoBinding
            val fragment = arg2 as PagoServicioNetunoFragment.DeudaNetunoDialogFragment
            // A false result is reported as the minimum-debt error on the "otro" amount field.
            val montoMaximoDeVias = arg3 as (BigDecimal, CuentaNetuno) -> Boolean
            // A true result is reported as insufficient balance.
            val isSaldoInsuficiente = arg4 as (BigDecimal) -> Boolean
            val rootView = input as View
            val spinnerLayout = binding.spinnerCuenta
            val descripcionLayout = binding.layoutDescripcion
            val montoLayout = binding.layoutMonto
            val montoErrorTextView = binding.textoError
            val descripcionEditText = binding.inputDescripcion
            val montoOtroEditText = binding.montoField
            val cuentaSeleccionada: CuentaNetuno?
            var firstInvalidView: AppCompatEditText? = null
            var hasSpinnerError = false
            val spinnerError: String
            // With no selection, cuentaSeleccionada stays null, so the whole amount block below is
            // skipped and only the spinner and description errors can appear.
            if (spinnerLayout.hasNoSelection()) {
                spinnerError = fragment.getString(R.string.dialog_deuda_netuno_spinner_cuenta_error_no_seleccionada)
                hasSpinnerError = true
                cuentaSeleccionada = null
            } else {
                // The selected item must be an Objeto holding a CuentaNetuno or null. Anything
                // else throws instead of producing a field error.
                val item = CustomMaterialSpinnerDropdown.requireItemSeleccionado(spinnerLayout)
                if (item !is CustomSpinnerTextView.Item.Objeto) {
                    throw ClassCastException("El item seleccionado no es un Objeto")
                }
                val datos = item.datos
                if (datos != null && datos !is CuentaNetuno) {
                    throw IllegalArgumentException("Tipo de dato incompatible: CuentaNetuno")
                }
                cuentaSeleccionada = item.datos as CuentaNetuno?
                spinnerError = ""
            }
            var montoOtroError = ""
            var montoError = ""
            var montoSeleccionado: BigDecimal? = null
            var hasMontoError = false
            var hasMontoOtroError = false
            if (cuentaSeleccionada != null) {
                val checkedId = binding.radioGroup.checkedRadioButtonId
                // Any failure while resolving the amount is logged and yields null. This covers
                // unparsable "otro" text and any radio id outside the two known ones, including
                // -1. The checks below then report the null as a field error instead of crashing.
                montoSeleccionado = try {
                    when (checkedId) {
                        R.id.dialogDeudaNetunoMontoTotal -> cuentaSeleccionada.montoDeudaTotal.valor
                        R.id.dialogDeudaNetunoMontoOtro -> {
                            val strMontoOtro = montoOtroEditText.text.toString()
                            parseAmount(strMontoOtro)
                        }
                        else -> throw IllegalArgumentException("ID de RadioGroup inválido")
                    }
                } catch (e: Exception) {
                    Log.w(
                        "PagoServicioNetunoFragment\$a",
                        "Monto inválido. checkedId: " + checkedId + ". Monto Otro: " + montoOtroEditText.text,
                        e
                    )
                    null
                }
                // RadioGroup reports -1 when no button is checked, which maps to the "not
                // selected" message in the shared error text view.
                if (checkedId != -1) {
                    if (checkedId == R.id.dialogDeudaNetunoMontoOtro) {
                        val montoOtroTexto = montoOtroEditText.text.toString()
                        val monto = montoSeleccionado
                        // Blank text is checked first so it gets its own message, instead of the
                        // format error that its null parse result would otherwise produce.
                        if (montoOtroTexto.isBlank()) {
                            montoOtroError = fragment.getString(R.string.dialog_deuda_netuno_edittext_monto_otro_error_vacio)
                            hasMontoOtroError = true
                        } else if (monto != null && monto > BigDecimal.ZERO) {
                            if (!montoMaximoDeVias(monto, cuentaSeleccionada)) {
                                val montoFormateado = cuentaSeleccionada.montoDeudaTotal.formateadoConMoneda()
                                montoOtroError =
                                    fragment.getString(R.string.dialog_deuda_netuno_monto_otro_error_minimo_deuda, montoFormateado)
                                hasMontoOtroError = true
                            } else if (isSaldoInsuficiente(monto)) {
                                montoOtroError = fragment.getString(R.string.dialog_deuda_netuno_monto_general_error_saldo_insuficiente)
                                hasMontoOtroError = true
                            }
                        } else {
                            montoOtroError = fragment.getString(R.string.dialog_deuda_netuno_monto_general_error_formato)
                            hasMontoOtroError = true
                        }
                    } else {
                        // Monto total (o lo que sea que no sea "otro" ni nulo)
                        val monto = montoSeleccionado
                        // A null total (a failed lookup) and a non-positive total both get the
                        // format error. The balance check runs only for a positive amount.
                        if (monto == null || monto <= BigDecimal.ZERO) {
                            montoError = fragment.getString(R.string.dialog_deuda_netuno_monto_general_error_formato)
                            hasMontoError = true
                        } else if (isSaldoInsuficiente(monto)) {
                            montoError = fragment.getString(R.string.dialog_deuda_netuno_monto_general_error_saldo_insuficiente)
                            hasMontoError = true
                        }
                    }
                } else {
                    montoError = fragment.getString(R.string.dialog_deuda_netuno_radio_monto_error_no_seleccionado)
                    hasMontoError = true
                }
            }
            // The description is validated whatever the account and amount outcome, so every field
            // error appears in a single pass.
            var descripcionError = ""
            var hasDescripcionError = false
            val descripcion = descripcionEditText.text.toString()
            if (descripcion.isBlank()) {
                descripcionError = fragment.getString(R.string.dialog_deuda_netuno_edittext_descripcion_error_vacio)
                hasDescripcionError = true
            } else {
                val caracteresValidos = AppUtils.descripcionPattern
                    .matches(descripcion)
                if (!caracteresValidos) {
                    descripcionError = fragment.getString(R.string.dialog_deuda_netuno_edittext_descripcion_error_caracteres_invalidos)
                    hasDescripcionError = true
                }
            }
            // Each error state is set on every run, which clears errors left by an earlier attempt
            // once a field is valid. The values 0 and 8 are View.VISIBLE and View.GONE.
            spinnerLayout.setErrorEnabled(hasSpinnerError)
            montoErrorTextView.visibility = if (hasMontoError) 0 else 8
            montoLayout.setErrorEnabled(hasMontoOtroError)
            descripcionLayout.setErrorEnabled(hasDescripcionError)
            if (hasDescripcionError) {
                descripcionLayout.setError(descripcionError)
                firstInvalidView = descripcionEditText
            }
            // The "otro" amount field takes focus before the description field
            if (hasMontoOtroError) {
                montoLayout.setError(montoOtroError)
                firstInvalidView = montoOtroEditText
            }
            if (hasMontoError) {
                montoErrorTextView.text = montoError
            }
            // Spinner and radio errors are shown but never take focus. Only the two edit texts can
            // become firstInvalidView.
            if (hasSpinnerError) {
                spinnerLayout.setError(spinnerError)
            }
            firstInvalidView?.let { AppUtils.focus(it) }
            // The keyboard is hidden only when neither text field is in error, so it stays up
            // while typed input still needs correcting.
            if (!hasMontoOtroError && !hasDescripcionError) {
                AppUtils.hideKeyboard(fragment.requireDialogView())
            }
            // The result is published only when every flag is clear and both values are non-null.
            // The Bundle carries the amount, the account and the description under the fragment's
            // keys.
            if (!hasDescripcionError && !hasMontoOtroError && !hasMontoError && !hasSpinnerError && montoSeleccionado != null && cuentaSeleccionada != null) {
                val argsResultado = arrayOf(
                    Pair(PagoServicioNetunoFragment.KEY_MONTO, montoSeleccionado),
                    Pair(PagoServicioNetunoFragment.KEY_CUENTA, cuentaSeleccionada),
                    Pair(PagoServicioNetunoFragment.KEY_DESCRIPCION, descripcion)
                )
                val resultado = bundleOf(*argsResultado)
                fragment.setFragmentResult(PagoServicioNetunoFragment.REQUEST_KEY, resultado)
                fragment.closeDialog(false, false)
            }
            Unit
        }

        2 -> {
            // Validates the SAREN form dialog and publishes its result
            val planilla = arg1 as PlanillaSaren
            val fragment = arg2 as PagoServicioSarenFragment.PlanillaSarenDialogFragment
            // A true result is reported as insufficient balance.
            val getBalance = arg3 as (BigDecimal) -> Boolean
            val healthCheck = arg4 as ScrollContentBinding
            // The description input is the binding's rootView, and its layout is the separatorView
            // cast below.
            val descripcionEditText = healthCheck.rootView as TextInputEditText
            val rootView = input as View
            var montoError = ""
            var hasMontoError = false
            // The amount comes from the planilla rather than from typed input, so it only gets
            // format and balance checks. A non-positive amount skips the balance call.
            if (planilla.monto <= BigDecimal.ZERO) {
                montoError = fragment.getString(R.string.dialog_planilla_saren_monto_general_error_formato)
                hasMontoError = true
            } else {
                val deviceInfo = getBalance(planilla.monto.valor)
                if (deviceInfo) {
                    montoError = fragment.getString(R.string.dialog_planilla_saren_monto_general_error_saldo_insuficiente)
                    hasMontoError = true
                }
            }
            var hasDescripcionError = false
            val separatorImage = healthCheck.separatorView as CustomTextInputLayout
            val montoErrorTextView = healthCheck.textView
            var descripcionError = ""
            val descripcion = descripcionEditText.text.toString()
            if (descripcion.isBlank()) {
                descripcionError = fragment.getString(R.string.dialog_planilla_saren_edittext_descripcion_error_vacio)
                hasDescripcionError = true
            } else {
                val caracteresValidos = AppUtils.descripcionPattern
                    .matches(descripcion)
                if (caracteresValidos) {
                    hasDescripcionError = false
                } else {
                    descripcionError = fragment.getString(R.string.dialog_planilla_saren_edittext_descripcion_error_caracteres_invalidos)
                    hasDescripcionError = true
                }
            }
            // Same VISIBLE/GONE toggle as the Netuno dialog. The description layout's error state
            // is reset on every run.
            montoErrorTextView.visibility = if (hasMontoError) 0 else 8
            separatorImage.setErrorEnabled(hasDescripcionError)
            if (hasDescripcionError) {
                separatorImage.setError(descripcionError)
            }
            if (hasMontoError) {
                montoErrorTextView.text = montoError
            }
            // Focus and the keyboard depend only on the description error. An amount error alone
            // still hides the keyboard.
            if (hasDescripcionError) {
                AppUtils.focus(descripcionEditText)
            }
            if (!hasDescripcionError) {
                AppUtils.hideKeyboard(fragment.requireDialogView())
            }
            // The planilla object itself and the description are published, and the dialog closes
            // only when both checks pass.
            if (!hasDescripcionError && !hasMontoError) {
                val result = arrayOf(
                    Pair(PagoServicioSarenFragment.KEY_PLANILLA, planilla),
                    Pair(PagoServicioSarenFragment.KEY_DESCRIPCION, descripcion)
                )
                val resultado = bundleOf(*result)
                fragment.setFragmentResult(PagoServicioSarenFragment.REQUEST_KEY, resultado)
                fragment.closeDialog(false, false)
            }
            Unit
        }

        // Sets the shared BooleanRef so the code holding it can tell this callback ran. It then
        // passes arg3, the optional Bundle, the entry and an empty list to the EntryHandler.
        3 -> {
            (arg1 as Ref.BooleanRef).element = true
            (arg2 as EntryHandler).handle(arg3 as F0.y_2, arg4 as Bundle?, input as BackStackEntry, emptyList())
            Unit
        }

        4 -> {
            // Stores [name] under [key]; once the count would reach 30, the smallest stored value is evicted first
            val rif = arg1 as RecentItemsStore
            val name = arg2 as String
            val oldName = arg3 as String?
            val key = arg4 as NamedKey
            val editor = input as StoreEditor
            val longId = 0L
            // LAST_KEY holds the name stored most recently. A repeat of that name only moves it
            // into the set under key, and only when its current key's name differs from oldName.
            // The count and LAST_KEY stay unchanged.
            val lastSavedName = StoreReader.getOrDefault(editor, RecentItemsStore.LAST_KEY, "") as String
            if (lastSavedName == name) {
                val currentKey = rif.findKey(editor, name)
                if (currentKey != null && currentKey.name != oldName) {
                    // Removal and re-add happen together inside the store's monitor.
                    synchronized(rif) {
                        rif.removeName(editor, name)
                        // The stored set is copied into a new HashSet before adding, so the set
                        // read from the editor is not mutated in place.
                        val names = HashSet(StoreReader.getOrDefault(editor, key, HashSet<String>()) as Collection<String>)
                        names.add(name)
                        editor.putSet(key, names)
                    }
                }
            } else {
                val storedKey = rif.findKey(editor, name)
                var size = StoreReader.getOrDefault(editor, RecentItemsStore.COUNT_KEY, longId) as Long
                // Eviction runs only when the count is exactly 29 and the name is new. For
                // example, count 29 evicts one entry (28), then the add below writes 29 again.
                if (size + 1L == 30L && storedKey == null) {
                    synchronized(rif) {
                        // The count is read again inside the lock and used as the base for the
                        // decrement.
                        val storedSize = StoreReader.getOrDefault(editor, RecentItemsStore.COUNT_KEY, longId) as Long
                        var idsWithWorseRelevancyKey = ""
                        var idsWithWorseRelevancy: Set<String> = HashSet()
                        var minId: String? = null
                        // Scans every set-valued entry for the smallest string by String order and
                        // remembers that string's set and key. For example, sets {"b","c"} and
                        // {"a","d"} give minId "a", and "10" counts as smaller than "9".
                        for (entry in editor.asMap().entries) {
                            val value = entry.value
                            if (value is Set<*>) {
                                val values = value as Set<String>
                                for (id in values) {
                                    if (minId != null && minId <= id) {
                                        continue
                                    }
                                    idsWithWorseRelevancyKey = (entry.key as NamedKey).name
                                    minId = id
                                    idsWithWorseRelevancy = values
                                }
                            }
                        }

                        // Writes the found set without minId back under a string-set key rebuilt
                        // from the found key's name, then lowers the stored count by one.
                        val newValues = HashSet<String?>(idsWithWorseRelevancy)
                        newValues.remove(minId)
                        editor.putSet(ListHelper.stringSetKey(idsWithWorseRelevancyKey), newValues)
                        size = storedSize - 1L
                        editor.put(RecentItemsStore.COUNT_KEY, size)
                    }
                }

                // An existing name is removed from its old set before it is added under key, so it
                // is counted once. The count rises only for a name that was not stored.
                if (storedKey != null) {
                    rif.removeName(editor, name)
                }
                val newNames = HashSet(StoreReader.getOrDefault(editor, key, HashSet<String>()) as Collection<String>)
                newNames.add(name)
                editor.putSet(key, newNames)
                if (storedKey == null) {
                    editor.put(RecentItemsStore.COUNT_KEY, size + 1L)
                }
                // Recording the name as the last one lets an immediate repeat take the shorter
                // branch above.
                editor.put(RecentItemsStore.LAST_KEY, name)
            }
            null
        }

        // Sends the token and a list holding, in this order: the first user's username, a fixed
        // Base64-encoded value, the optional arg2 string and the second user's username.
        5 -> (arg4 as SamfAuthGateway).request(
            input as SAMFToken,
            listOf(
                (arg1 as Usuario).username,
                encodeBase64("dummy", true),
                arg2 as String?,
                (arg3 as Usuario).username,
            ),
        )

        // Sends the token and a list holding the user's username, the user's plain identificacion,
        // the currency code and the optional arg3 string, in that order.
        6 -> (arg4 as MonedaService).request(
            input as SAMFToken,
            listOf(
                (arg1 as Usuario).username,
                (arg1 as Usuario).identificacion.plano,
                (arg2 as Moneda).codigoMoneda,
                arg3 as String?,
            ),
        )

        else -> (arg4 as MonedaService).request(
            input as SAMFToken,
            listOf(
                (arg1 as Usuario).username,
                (arg2 as Identificacion).plano,
                (arg3 as Moneda).codigoMoneda,
            ),
        )
    }
}
