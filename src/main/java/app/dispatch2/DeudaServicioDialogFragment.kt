/*
 * Shows a dialog where the user picks how much of a service debt to pay: the overdue, current or
 * total amount, or a typed other amount. Which options are offered depends on the payment type and
 * on which amounts are positive. onCreateDialog reads the debt, maximum amount and type from the
 * arguments, binds the views, configures the radio buttons and wires the accept button to aceptar.
 * aceptar validates the choice and shows errors either on the other-amount field or in a general
 * text. On success it posts the chosen MontoDeuda under REQUEST_KEY and dismisses. Arguments must
 * be set before creation, as DeudaServicioDialogFactory does.
 */
package app.dispatch2

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import android.util.Log
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.dialog.AppUtils
import app.extensions.clearText
import app.extensions.parseAmount
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.extensions.setOnClick
import app.extensions.setRadioEnabled
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio

class DeudaServicioDialogFragment : DialogFragment() {

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        // All three arguments are force-unwrapped, so a missing value, or one that comes back
        // null, throws a NullPointerException when the dialog is created.
        val montosDeuda = BundleCompat.getParcelable(requireArguments(), DEUDA_SERVICIO_KEY, DeudaServicio::class.java)!!

        val argumentosMonto = requireArguments()
        // API 33 and later use the typed getSerializable. Earlier versions use the untyped call
        // with a safe cast, which turns a value of the wrong type into null.
        val montoMaximo = (if (Build.VERSION.SDK_INT >= 33) {
            argumentosMonto.getSerializable(MONTO_MAXIMO_KEY, BigDecimal::class.java)
        } else {
            argumentosMonto.getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal
        })!!

        val argumentosTipo = requireArguments()
        val tipoPagoServicio = (if (Build.VERSION.SDK_INT >= 33) {
            argumentosTipo.getSerializable(TIPO_SERVICIO_KEY, PagoServicio.Tipo::class.java)
        } else {
            argumentosTipo.getSerializable(TIPO_SERVICIO_KEY) as? PagoServicio.Tipo
        })!!

        // Built from every enum entry whose name starts with the prefix, so any entry added later
        // with that prefix joins the group with no change here.
        val tiposMovistar = PagoServicio.Tipo.entries.filter { it.name.startsWith("MOVISTAR") }
        val tiposDigitel  = listOf(PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO)
        val tiposInter    = listOf(PagoServicio.Tipo.INTER_PREPAGO, PagoServicio.Tipo.INTER_POSTPAGO)

        // Example: a type in tiposDigitel makes esDigitel and esMovistarODigitel true and the
        // other three flags false. esMovistarOCantv is the prefix group plus one more entry.
        val esInter            = tipoPagoServicio in tiposInter
        val esMovistarOCantv   = tipoPagoServicio in (tiposMovistar + PagoServicio.Tipo.CANTV)
        val esMovistar         = tipoPagoServicio in tiposMovistar
        val esDigitel          = tipoPagoServicio in tiposDigitel
        val esMovistarODigitel = tipoPagoServicio in (tiposMovistar + tiposDigitel)

        // Passed to aceptar as saldoInsuficiente, where a true result for a positive amount
        // produces the insufficient-balance error.
        val validadorMontoMaximo = MontoMaximoValidator(montoMaximo, 0)

        // Inflated with no parent. The root is later cast to ScrollView, so the layout's root must
        // be one.
        val view = layoutInflater.inflate(LayoutIds.dialog_deuda_servicio, null, false)
        // id always holds the ID of the lookup in progress. If a lookup returns null, the block
        // returns early and the message after it names that view.
        var id = ResourceIds.botonAceptarDialogDeudaServicio

        // Enlace de las vistas; si falta alguna se lanza NullPointerException con su ID
        run bind@{
            val botonAceptar = view.findViewById<View>(id) as MaterialButton? ?: return@bind
            id = ResourceIds.botonCancelarDialogDeudaServicio
            val botonCancelar = view.findViewById<View>(id) as MaterialButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoOtro
            val dialogDeudaServicioMontoOtro = view.findViewById<View>(id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoRadioGroup
            val dialogDeudaServicioMontoRadioGroup = view.findViewById<View>(id) as RadioGroup? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoTotal
            val dialogDeudaServicioMontoTotal = view.findViewById<View>(id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoVencido
            val dialogDeudaServicioMontoVencido = view.findViewById<View>(id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoVigente
            val dialogDeudaServicioMontoVigente = view.findViewById<View>(id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioOtroMontoField
            val dialogDeudaServicioOtroMontoField = view.findViewById<View>(id) as TextInputEditText? ?: return@bind
            id = ResourceIds.dialogDeudaServicioOtroMontoLayout
            val dialogDeudaServicioOtroMontoLayout = view.findViewById<View>(id) as CustomTextInputLayout? ?: return@bind
            id = ResourceIds.dialogDeudaServicioTextViewErrorDeudaPendiente
            val dialogDeudaServicioTextViewErrorDeudaPendiente = view.findViewById<View>(id) as TextView? ?: return@bind
            id = ResourceIds.dialogDeudaServicioTextViewErrorMontoRadio
            val dialogDeudaServicioTextViewErrorMontoRadio = view.findViewById<View>(id) as TextView? ?: return@bind

            val scrollView = view as ScrollView

            // For esInter types the overdue option is hidden, disabled and unchecked. Otherwise
            // its label shows the formatted overdue amount, and it is disabled when that amount is
            // zero or less.
            if (esInter) {
                dialogDeudaServicioMontoVencido.visibility = View.GONE
                dialogDeudaServicioMontoVencido.let { setRadioEnabled(it, false) }
                dialogDeudaServicioMontoVencido.isChecked = false
            } else {
                val deudaVencida = montosDeuda.deudaVencida
                dialogDeudaServicioMontoVencido.text = getString(
                    StringResources.dialog_deuda_servicio_radio_monto_vencido,
                    deudaVencida.monto.formateadoConMoneda()
                )
                if (deudaVencida.monto <= BigDecimal.ZERO) dialogDeudaServicioMontoVencido.let { setRadioEnabled(it, false) }
            }

            // Set only for esMovistarODigitel types. Example: overdue 10 and current 5 give true,
            // which disables the current option and shows the pending-debt text; overdue 0 gives
            // false.
            var mostrarErrorDeudaPendiente = false

            if (esInter) {
                dialogDeudaServicioMontoVigente.visibility = View.GONE
                dialogDeudaServicioMontoVigente.let { setRadioEnabled(it, false) }
                dialogDeudaServicioMontoVigente.isChecked = false
            } else {
                val montoVigente = montosDeuda.deudaVigente
                if (esMovistarODigitel) {
                    mostrarErrorDeudaPendiente =
                        montosDeuda.deudaVencida.monto > BigDecimal.ZERO && montoVigente.monto > BigDecimal.ZERO
                }
                dialogDeudaServicioMontoVigente.text = getString(
                    StringResources.dialog_deuda_servicio_radio_monto_vigente,
                    montoVigente.monto.formateadoConMoneda()
                )
                if (montoVigente.monto <= BigDecimal.ZERO || mostrarErrorDeudaPendiente) dialogDeudaServicioMontoVigente.let { setRadioEnabled(it, false) }
            }

            // The total option is disabled when it is zero or less. For esInter types it is also
            // disabled but checked, and the other three options are hidden.
            val montoTotal = montosDeuda.deudaTotal
            dialogDeudaServicioMontoTotal.text = getString(
                StringResources.dialog_deuda_servicio_radio_monto_total,
                montoTotal.monto.formateadoConMoneda()
            )
            if (montoTotal.monto <= BigDecimal.ZERO) dialogDeudaServicioMontoTotal.let { setRadioEnabled(it, false) }

            if (esInter) {
                dialogDeudaServicioMontoTotal.let { setRadioEnabled(it, false) }
                dialogDeudaServicioMontoTotal.isChecked = true
            }

            // Shown only for esMovistarOCantv types that are not esInter, and esMovistar types
            // also need isDeudaCero() to be false. Example: an esMovistar type whose debt is zero
            // hides it, while the one extra entry of esMovistarOCantv shows it either way.
            if (!esInter && esMovistarOCantv && (!esMovistar || !montosDeuda.isDeudaCero())) {
                dialogDeudaServicioMontoOtro.visibility = View.VISIBLE
                dialogDeudaServicioMontoOtro.let { setRadioEnabled(it, true) }
            } else {
                dialogDeudaServicioMontoOtro.visibility = View.GONE
                dialogDeudaServicioMontoOtro.let { setRadioEnabled(it, false) }
                dialogDeudaServicioMontoOtro.isChecked = false
            }

            // Only "otro monto" shows its field; leaving it clears the field and its error.
            dialogDeudaServicioMontoRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                val shouldShow = checkedId == ResourceIds.dialogDeudaServicioMontoOtro
                dialogDeudaServicioOtroMontoLayout.apply {
                    isErrorEnabled = false
                    isEnabled = shouldShow
                    visibility = if (shouldShow) View.VISIBLE else View.GONE
                }
                if (!shouldShow) dialogDeudaServicioOtroMontoField.clearText()
            }

            dialogDeudaServicioOtroMontoField.addTextChangedListener(
                DecimalTextWatcher(dialogDeudaServicioOtroMontoField, 2)
            )

            // The pending-debt text follows the flag computed above. Non-esMovistarODigitel types
            // and esInter types never show it.
            dialogDeudaServicioTextViewErrorDeudaPendiente.visibility = if (mostrarErrorDeudaPendiente) View.VISIBLE else View.GONE

            // Validation runs on each click, and the dialog stays open until a choice passes.
            // Cancel dismisses without posting any result.
            botonAceptar.setOnClick {
                aceptar(montosDeuda, validadorMontoMaximo, esDigitel, dialogDeudaServicioMontoRadioGroup,
                    dialogDeudaServicioOtroMontoLayout, dialogDeudaServicioTextViewErrorMontoRadio, dialogDeudaServicioOtroMontoField)
            }

            botonCancelar.setOnClick { dismiss() }

            // This return leaves onCreateDialog directly from inside run, so the throw below is
            // reached only when a lookup returned null.
            return MaterialAlertDialogBuilder(requireContext())
                .setTitle(StringResources.dialog_deuda_servicio_titulo)
                .setView(scrollView)
                .create()
        }

        // The resource name comes from the ID last assigned to id, which is the view that was not
        // found.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Accept (DialogConfirmListener kind 0): the chosen amount must be a positive debt or other
     * amount within [saldoInsuficiente]'s maximum; then it goes back under REQUEST_KEY.
     */
    private fun aceptar(
        servicio: DeudaServicio, saldoInsuficiente: (BigDecimal) -> Boolean, flag: Boolean, radioGroup: RadioGroup,
        layout: CustomTextInputLayout, errorText: TextView, otroMontoField: TextInputEditText,
    ) {
        // checkedRadioButtonId is -1 when nothing is checked. The when below throws on it, so
        // valor ends up null.
        val checkedId = radioGroup.checkedRadioButtonId
        // Null when no option is checked, when the typed text does not parse, or when reading a
        // debt throws; the failure is logged with the id and raw text.
        val valor: BigDecimal? = try {
            when (checkedId) {
                ResourceIds.dialogDeudaServicioMontoVencido -> servicio.deudaVencida.monto.valor
                ResourceIds.dialogDeudaServicioMontoVigente -> servicio.deudaVigente.monto.valor
                ResourceIds.dialogDeudaServicioMontoTotal -> servicio.deudaTotal.monto.valor
                ResourceIds.dialogDeudaServicioMontoOtro -> otroMontoField.text.toString().parseAmount()
                else -> throw IllegalArgumentException("ID de RadioGroup inv\u00e1lido")
            }
        } catch (e: Exception) {
            Log.w("r", "Monto inv\u00e1lido. checkedId: " + checkedId + ". otroMonto: " + otroMontoField.text, e)
            null
        }
        // Errors of the "otro monto" field go to its layout; the rest to the general error text.
        var mensajeGeneral = ""
        var mensajeCampo = ""
        var errorCampo = false
        var errorGeneral = false
        // Checks run in this order: nothing checked, then the other-amount cases (blank, positive,
        // else format), then the preset debts. Example: "0" typed as the other amount is not blank
        // and not positive, so the field gets the format error.
        if (checkedId == -1) {
            mensajeGeneral = getString(StringResources.dialog_deuda_servicio_radio_monto_error_no_seleccionado)
            errorGeneral = true
        } else if (checkedId == ResourceIds.dialogDeudaServicioMontoOtro) {
            if (otroMontoField.text.toString().isBlank()) {
                mensajeCampo = getString(StringResources.dialog_deuda_servicio_edittext_otro_monto_error_vacio)
                errorCampo = true
            } else if (valor != null && valor > BigDecimal.ZERO) {
                // Only a positive other amount reaches the maximum-amount check; the
                // saldoInsuficiente result decides the field error.
                if (saldoInsuficiente(valor)) {
                    mensajeCampo = getString(StringResources.dialog_deuda_servicio_monto_general_error_saldo_insuficiente)
                    errorCampo = true
                }
            } else {
                mensajeCampo = getString(StringResources.dialog_deuda_servicio_monto_general_error_formato)
                errorCampo = true
            }
        } else if (valor == null || valor <= BigDecimal.ZERO) {
            mensajeGeneral = getString(StringResources.dialog_deuda_servicio_monto_general_error_formato)
            errorGeneral = true
        } else if (saldoInsuficiente(valor)) {
            mensajeGeneral = getString(StringResources.dialog_deuda_servicio_monto_general_error_saldo_insuficiente)
            errorGeneral = true
        }
        // Both error outputs are rewritten on every press, so a retry that passes hides the
        // earlier messages.
        errorText.visibility = if (errorGeneral) View.VISIBLE else View.GONE
        layout.isErrorEnabled = errorCampo
        if (errorCampo) layout.error = mensajeCampo
        if (errorGeneral) errorText.text = mensajeGeneral
        // The keyboard returns to the other-amount field only for field errors; in every other
        // case it is hidden.
        if (errorCampo) AppUtils.focusAndShowKeyboard(otroMontoField) else AppUtils.hideKeyboardFor(otroMontoField)
        if (!errorCampo && !errorGeneral) {
            // The amount is resolved again here. For the other amount the text is parsed a second
            // time and wrapped in a new MontoDeuda built with Monto.ofBolivares.
            val montoDeuda = when (checkedId) {
                ResourceIds.dialogDeudaServicioMontoVencido -> servicio.deudaVencida
                ResourceIds.dialogDeudaServicioMontoVigente -> servicio.deudaVigente
                ResourceIds.dialogDeudaServicioMontoTotal -> servicio.deudaTotal
                ResourceIds.dialogDeudaServicioMontoOtro -> DeudaServicio.MontoDeuda(Monto.ofBolivares(otroMontoField.text.toString().parseAmount()), "P", "")
                else -> throw IllegalStateException("ID de RadioGroup inv\u00e1lido")
            }
            // Under the keys the screens read (RESULT_KEY, RESULT_EXTRA_KEY).
            setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to montoDeuda, RESULT_EXTRA_KEY to if (flag) servicio.jsonDeudaDigitel else null))
            dismiss()
        }
    }

    companion object {

        /**
         * Every key carries the class's simple name as a prefix. The first three are the arguments
         * written by DeudaServicioDialogFactory, and the last three carry the fragment result
         * back.
         */
        val DEUDA_SERVICIO_KEY      : String = "${DeudaServicioDialogFragment::class.java.simpleName}:deuda_servicio"
        val MONTO_MAXIMO_KEY        : String = "${DeudaServicioDialogFragment::class.java.simpleName}:monto_maximo"
        val TIPO_SERVICIO_KEY       : String = "${DeudaServicioDialogFragment::class.java.simpleName}:tipo_servicio"
        val REQUEST_KEY             : String = "${DeudaServicioDialogFragment::class.java.simpleName}:request_key"
        val RESULT_KEY              : String = "${DeudaServicioDialogFragment::class.java.simpleName}:result_key"
        val RESULT_EXTRA_KEY        : String = "${DeudaServicioDialogFragment::class.java.simpleName}:result_extra_key"

    }

}
