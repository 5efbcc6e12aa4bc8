package app.dispatch2

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import app.coroutines.DispatchFunction1
import app.extensions.setOnClick
import app.extensions.setRadioEnabled
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.MultiLayoutBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio

class DeudaServicioDialogFragment : u0.q_2() {

    override fun f0(bundle: Bundle?): Dialog {
        // All three arguments are required, and a missing one throws here.
        val montosDeuda = Z6.l_2.r(W(), DEUDA_SERVICIO_KEY, DeudaServicio::class.java)!!

        val argumentosMonto = W()
        // From API 33 the typed getSerializable is used. Before that, a value of the wrong type
        // becomes null through the safe cast and fails at the !!.
        val montoMaximo = (if (Build.VERSION.SDK_INT >= 33) {
            argumentosMonto.getSerializable(MONTO_MAXIMO_KEY, BigDecimal::class.java)
        } else {
            argumentosMonto.getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal
        })!!

        val argumentosTipo = W()
        val tipoPagoServicio = (if (Build.VERSION.SDK_INT >= 33) {
            argumentosTipo.getSerializable(TIPO_SERVICIO_KEY, PagoServicio.Tipo::class.java)
        } else {
            argumentosTipo.getSerializable(TIPO_SERVICIO_KEY) as? PagoServicio.Tipo
        })!!

        val tiposMovistar = PagoServicio.TipoMovistar.entries.map { it.tipoServicio }
        val tiposDigitel  = PagoServicio.TipoDigitel.entries.map { it.tipoServicio }
        val tiposInter    = PagoServicio.TipoInter.entries.map { it.tipoServicio }

        val esInter            = tipoPagoServicio in tiposInter
        val esMovistarOCantv   = tipoPagoServicio in (tiposMovistar + PagoServicio.Tipo.CANTV)
        val esMovistar         = tipoPagoServicio in tiposMovistar
        val esDigitel          = tipoPagoServicio in tiposDigitel
        val esMovistarODigitel = tipoPagoServicio in (tiposMovistar + tiposDigitel)

        val validadorMontoMaximo = MontoMaximoValidator(montoMaximo, 0)

        val view = q().inflate(LayoutIds.dialog_deuda_servicio, null, false)
        // id always holds the last view looked up, so the exception below names the view that was
        // missing.
        var id = ResourceIds.botonAceptarDialogDeudaServicio

        // Enlace de las vistas; si falta alguna se lanza NullPointerException con su ID
        run bind@{
            // A missing view leaves the block early and falls through to the NullPointerException
            // at the end.
            val botonAceptar = Z6.d_2.X(view, id) as MaterialButton? ?: return@bind
            id = ResourceIds.botonCancelarDialogDeudaServicio
            val botonCancelar = Z6.d_2.X(view, id) as MaterialButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoOtro
            val dialogDeudaServicioMontoOtro = Z6.d_2.X(view, id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoRadioGroup
            val dialogDeudaServicioMontoRadioGroup = Z6.d_2.X(view, id) as RadioGroup? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoTotal
            val dialogDeudaServicioMontoTotal = Z6.d_2.X(view, id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoVencido
            val dialogDeudaServicioMontoVencido = Z6.d_2.X(view, id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioMontoVigente
            val dialogDeudaServicioMontoVigente = Z6.d_2.X(view, id) as RadioButton? ?: return@bind
            id = ResourceIds.dialogDeudaServicioOtroMontoField
            val dialogDeudaServicioOtroMontoField = Z6.d_2.X(view, id) as TextInputEditText? ?: return@bind
            id = ResourceIds.dialogDeudaServicioOtroMontoLayout
            val dialogDeudaServicioOtroMontoLayout = Z6.d_2.X(view, id) as CustomTextInputLayout? ?: return@bind
            id = ResourceIds.dialogDeudaServicioTextViewErrorDeudaPendiente
            val dialogDeudaServicioTextViewErrorDeudaPendiente = Z6.d_2.X(view, id) as TextView? ?: return@bind
            id = ResourceIds.dialogDeudaServicioTextViewErrorMontoRadio
            val dialogDeudaServicioTextViewErrorMontoRadio = Z6.d_2.X(view, id) as TextView? ?: return@bind

            val scrollView = view as ScrollView
            val binding = MultiLayoutBinding(
                scrollView, botonAceptar, botonCancelar, dialogDeudaServicioMontoOtro,
                dialogDeudaServicioMontoRadioGroup, dialogDeudaServicioMontoTotal,
                dialogDeudaServicioMontoVencido, dialogDeudaServicioMontoVigente,
                dialogDeudaServicioOtroMontoField, dialogDeudaServicioOtroMontoLayout,
                dialogDeudaServicioTextViewErrorDeudaPendiente, dialogDeudaServicioTextViewErrorMontoRadio
            )

            // Inter hides both the overdue and current options, leaving only the total.
            if (esInter) {
                dialogDeudaServicioMontoVencido.visibility = View.GONE
                dialogDeudaServicioMontoVencido.setRadioEnabled(false)
                dialogDeudaServicioMontoVencido.isChecked = false
            } else {
                val deudaVencida = montosDeuda.deudaVencida
                dialogDeudaServicioMontoVencido.text = v(
                    StringResources.dialog_deuda_servicio_radio_monto_vencido,
                    deudaVencida.monto.formateadoConMoneda()
                )
                // Zero or negative amounts cannot be chosen.
                if (deudaVencida.monto <= BigDecimal.ZERO) dialogDeudaServicioMontoVencido.setRadioEnabled(false)
            }

            var mostrarErrorDeudaPendiente = false

            if (esInter) {
                dialogDeudaServicioMontoVigente.visibility = View.GONE
                dialogDeudaServicioMontoVigente.setRadioEnabled(false)
                dialogDeudaServicioMontoVigente.isChecked = false
            } else {
                val montoVigente = montosDeuda.deudaVigente
                if (esMovistarODigitel) {
                    // For Movistar and Digitel, current debt cannot be paid while overdue debt is
                    // pending. For example, overdue 10.00 and current 5.00 sets the flag: the
                    // current option is disabled and the warning is shown.
                    mostrarErrorDeudaPendiente =
                        montosDeuda.deudaVencida.monto > BigDecimal.ZERO && montoVigente.monto > BigDecimal.ZERO
                }
                dialogDeudaServicioMontoVigente.text = v(
                    StringResources.dialog_deuda_servicio_radio_monto_vigente,
                    montoVigente.monto.formateadoConMoneda()
                )
                if (montoVigente.monto <= BigDecimal.ZERO || mostrarErrorDeudaPendiente) dialogDeudaServicioMontoVigente.setRadioEnabled(false)
            }

            val montoTotal = montosDeuda.deudaTotal
            dialogDeudaServicioMontoTotal.text = v(
                StringResources.dialog_deuda_servicio_radio_monto_total,
                montoTotal.monto.formateadoConMoneda()
            )
            if (montoTotal.monto <= BigDecimal.ZERO) dialogDeudaServicioMontoTotal.setRadioEnabled(false)

            // Inter always pays the total: it is forced on and cannot be deselected, even when the
            // total is positive.
            if (esInter) {
                dialogDeudaServicioMontoTotal.setRadioEnabled(false)
                dialogDeudaServicioMontoTotal.isChecked = true
            }

            // "Other amount" is offered only for non-Inter Movistar or CANTV. CANTV always gets
            // it, while Movistar gets it only when the debt is not zero.
            if (!esInter && esMovistarOCantv && (!esMovistar || !montosDeuda.isDeudaCero())) {
                dialogDeudaServicioMontoOtro.visibility = View.VISIBLE
                dialogDeudaServicioMontoOtro.setRadioEnabled(true)
            } else {
                dialogDeudaServicioMontoOtro.visibility = View.GONE
                dialogDeudaServicioMontoOtro.setRadioEnabled(false)
                dialogDeudaServicioMontoOtro.isChecked = false
            }

            dialogDeudaServicioMontoRadioGroup.setOnCheckedChangeListener(MontoCheckedChangeListener(0, binding))

            dialogDeudaServicioOtroMontoField.addTextChangedListener(
                DecimalTextWatcher(dialogDeudaServicioOtroMontoField, 2, DispatchFunction1(4))
            )

            // This uses the same flag that disabled the current option, so the warning and the
            // disabled option always appear together.
            dialogDeudaServicioTextViewErrorDeudaPendiente.visibility = if (mostrarErrorDeudaPendiente) View.VISIBLE else View.GONE

            botonAceptar.setOnClick(
                DialogConfirmListener(binding, montosDeuda, this, validadorMontoMaximo, esDigitel)
            )

            botonCancelar.setOnClick(CerrarDialogListener(0, this))

            val builder = A1.a_2(V())
            builder.n(StringResources.dialog_deuda_servicio_titulo)
            (builder.r as h.d_2).q = scrollView

            return builder.b()
        }

        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {

        /**
         * The class-name prefix keeps these keys apart from other entries in the same Bundle.
         */
        val DEUDA_SERVICIO_KEY      : String = "${DeudaServicioDialogFragment::class.java.simpleName}:deuda_servicio"
        val MONTO_MAXIMO_KEY        : String = "${DeudaServicioDialogFragment::class.java.simpleName}:monto_maximo"
        val TIPO_SERVICIO_KEY       : String = "${DeudaServicioDialogFragment::class.java.simpleName}:tipo_servicio"
        val REQUEST_KEY             : String = "${DeudaServicioDialogFragment::class.java.simpleName}:request_key"
        val RESULT_KEY              : String = "${DeudaServicioDialogFragment::class.java.simpleName}:result_key"
        val RESULT_EXTRA_KEY        : String = "${DeudaServicioDialogFragment::class.java.simpleName}:result_extra_key"

    }

}
