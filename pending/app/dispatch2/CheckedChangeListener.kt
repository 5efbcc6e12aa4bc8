/*
 * Reconfigures a screen whenever the checked radio button of a RadioGroup changes, with one
 * listener class serving several screens chosen by kind. Each branch casts target to the binding,
 * fragment or dialog that kind expects, so a mismatched pair throws ClassCastException on the
 * first change. Kinds 0, 5 and 6 show an editable amount field only while its own option is
 * checked. Kinds 1 to 4 enable a service field, show the amount group only for prepaid and relabel
 * the continue button. Kind 7 feeds the choice into the card-payment view model, and every other
 * kind turns the choice into a notification filter result; no state is kept beyond the two
 * constructor values.
 */
package app.dispatch2

import android.view.View
import android.widget.RadioGroup
import app.extensions.clearText
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.ui.binding.DeudaSimpleTvBinding
import app.ui.binding.DialogDeudaNetunoBinding
import app.ui.binding.MultiLayoutBinding
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.view.CustomTextInputLayout
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel.TipoDropdown.TiposServicioMovistar
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.notificaciones.view.CentroNotificacionesFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioDigitelFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovilnetFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioMovistarFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel
import util.Closeables

/**
 * Listener shared by several radio groups; [kind] selects the screen and [target]
 * holds the binding or fragment the listener acts on.
 */
class CheckedChangeListener(
    val kind: Int,
    val target: Any
) : RadioGroup.OnCheckedChangeListener {

    /**
     * Branches on kind rather than on group, so the same checkedId values are read against a
     * different set of ResourceIds in each branch.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (kind) {
            0 -> {
                // Kind 0 expects a MultiLayoutBinding; its amount views are cast to the concrete
                // input types below.
                val binding = target as MultiLayoutBinding
                // For example, checking dialogDeudaServicioMontoOtro gives true, while any
                // fixed-amount option or a cleared group (-1) gives false.
                val shouldShow = checkedId == ResourceIds.dialogDeudaServicioMontoOtro
                (binding.dialogDeudaServicioOtroMontoLayout as CustomTextInputLayout).apply {
                    // Clears any error left by an earlier validation before the field is hidden or
                    // shown again.
                    isErrorEnabled = false
                    isEnabled = shouldShow
                    visibility = if (shouldShow) View.VISIBLE else View.GONE
                }

                // Emptying the hidden field means that checking Otro again shows a blank field
                // instead of a value typed earlier.
                if (!shouldShow) {
                    (binding.dialogDeudaServicioOtroMontoField as TextInputEditText).clearText()
                }
            }

            1 -> {
                val fragment = target as PagoServicioDigitelFragment
                // Prepaid and postpaid both enable the service field; any other id, including -1
                // for a cleared group, disables it.
                when (checkedId) {
                    ResourceIds.pagoServicioDigitelTipoPrepago -> {
                        fragment.binding.pagoServicioDigitelCampo.isEnabled = true
                    }

                    ResourceIds.pagoServicioDigitelTipoPostpago -> {
                        fragment.binding.pagoServicioDigitelCampo.isEnabled = true
                    }

                    else -> {
                        fragment.binding.pagoServicioDigitelCampo.isEnabled = false
                    }
                }

                // The amount group is visible only for prepaid; postpaid and no selection both
                // hide it.
                fragment.binding.pagoServicioDigitelMontoGroup.visibility =
                    if (checkedId == ResourceIds.pagoServicioDigitelTipoPrepago) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Al cambiar el tipo de servicio, reajustar el botón
                fragment.binding.pagoServicioButtonContinuar.text =
                    if (checkedId == ResourceIds.pagoServicioDigitelTipoPostpago) {
                        // Only postpaid takes the consulta label; prepaid and no selection both
                        // take the directo label.
                        fragment.getString(StringResources.pago_servicio_digitel_boton_continuar_consulta)
                    } else {
                        fragment.getString(StringResources.pago_servicio_digitel_boton_continuar_directo)
                    }
            }

            // Kind 2 applies the same three rules as kind 1 to the Inter fragment's views, but the
            // view it hides is a layout rather than a group.
            2 -> {
                val fragment = target as PagoServicioInterFragment
                when (checkedId) {
                    ResourceIds.pagoServicioInterTipoPrepago -> {
                        fragment.binding.pagoServicioInterCampo.isEnabled = true
                    }

                    ResourceIds.pagoServicioInterTipoPostpago -> {
                        fragment.binding.pagoServicioInterCampo.isEnabled = true
                    }

                    else -> {
                        fragment.binding.pagoServicioInterCampo.isEnabled = false
                    }
                }

                fragment.binding.pagoServicioInterMontoLayout.visibility =
                    if (checkedId == ResourceIds.pagoServicioInterTipoPrepago) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Al cambiar el tipo de servicio, reajustar el botón
                fragment.binding.pagoServicioButtonContinuar.text =
                    if (checkedId == ResourceIds.pagoServicioInterTipoPostpago) {
                        fragment.getString(StringResources.pago_servicio_inter_boton_continuar_consulta)
                    } else {
                        fragment.getString(StringResources.pago_servicio_inter_boton_continuar_directo)
                    }
            }

            // Kind 3 applies the same three rules as kind 1 to the Movilnet fragment's views.
            3 -> {
                val fragment = target as PagoServicioMovilnetFragment
                when (checkedId) {
                    ResourceIds.pagoServicioMovilnetTipoPrepago -> {
                        fragment.binding.pagoServicioMovilnetCampo.isEnabled = true
                    }

                    ResourceIds.pagoServicioMovilnetTipoPostpago -> {
                        fragment.binding.pagoServicioMovilnetCampo.isEnabled = true
                    }

                    else -> {
                        fragment.binding.pagoServicioMovilnetCampo.isEnabled = false
                    }
                }

                fragment.binding.pagoServicioMovilnetMontoGroup.visibility =
                    if (checkedId == ResourceIds.pagoServicioMovilnetTipoPrepago) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Al cambiar el tipo de servicio, reajustar el botón
                fragment.binding.pagoServicioButtonContinuar.text =
                    if (checkedId == ResourceIds.pagoServicioMovilnetTipoPostpago) {
                        fragment.getString(StringResources.pago_servicio_movilnet_boton_continuar_consulta)
                    } else {
                        fragment.getString(StringResources.pago_servicio_movilnet_boton_continuar_directo)
                    }
            }

            // Kind 4 swaps the Movistar plan dropdown's contents instead of enabling a plain
            // field.
            4 -> {
                val fragment = target as PagoServicioMovistarFragment
                val tipoServicioDropdown = fragment.binding.pagoServicioMovistarDropdownPlan

                when (checkedId) {
                    ResourceIds.pagoServicioMovistarPlanPrepago -> {
                        // Prepaid loads the list that activityViewModel returns for
                        // TiposServicioMovistar(true) and enables the dropdown.
                        tipoServicioDropdown.setDatosSpinner(
                            fragment.activityViewModel.getDatosDropdown(
                                TiposServicioMovistar(true)
                            )
                        )
                        tipoServicioDropdown.isEnabled = true
                    }

                    ResourceIds.pagoServicioMovistarPlanPostpago -> {
                        // Postpaid loads the list for TiposServicioMovistar(false), so each switch
                        // between plans replaces the previous list.
                        tipoServicioDropdown.setDatosSpinner(
                            fragment.activityViewModel.getDatosDropdown(TiposServicioMovistar(false))
                        )
                        tipoServicioDropdown.isEnabled = true
                    }

                    else -> {
                        // With no known plan checked, the dropdown is reset to position 0 before
                        // being disabled.
                        tipoServicioDropdown.setSelectedPosition(0)
                        tipoServicioDropdown.isEnabled = false
                    }
                }

                // Runs in every branch, so an error shown for the previous plan does not carry
                // over.
                tipoServicioDropdown.isErrorEnabled = false

                // As in kinds 1 to 3, the amount group shows only for prepaid.
                fragment.binding.pagoServicioMovistarMontoGroup.visibility =
                    if (checkedId == ResourceIds.pagoServicioMovistarPlanPrepago) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // Al cambiar el tipo de servicio, reajustar el botón
                fragment.binding.pagoServicioButtonContinuar.text =
                    if (checkedId == ResourceIds.pagoServicioMovistarPlanPostpago) {
                        fragment.getString(StringResources.pago_servicio_movistar_boton_continuar_consulta)
                    } else {
                        fragment.getString(StringResources.pago_servicio_movistar_boton_continuar_directo)
                    }
            }

            // Kind 5 follows the kind 0 pattern; here the binding fields are used without casts.
            5 -> {
                val binding = target as DialogDeudaNetunoBinding
                val shouldShow = checkedId == ResourceIds.dialogDeudaNetunoMontoOtro
                binding.dialogDeudaNetunoMontoOtroLayout.apply {
                    isErrorEnabled = false
                    isEnabled = shouldShow
                    visibility = if (shouldShow) View.VISIBLE else View.GONE
                }

                if (!shouldShow) {
                    // Empties the hidden Netuno amount field so no earlier input remains in it.
                    binding.dialogDeudaNetunoMontoOtroField.clearText()
                }
            }

            // Kind 6 follows the same pattern, keyed on the partial-amount option of the SimpleTV
            // dialog.
            6 -> {
                val binding = target as DeudaSimpleTvBinding
                val shouldShow = checkedId == ResourceIds.dialogDeudaSimpleTVMontoParcial

                (binding.dialogDeudaSimpleTVMontoParcialLayout as CustomTextInputLayout).apply {
                    isErrorEnabled = false
                    isEnabled = shouldShow
                    visibility = if (shouldShow) View.VISIBLE else View.GONE
                }

                if (!shouldShow) {
                    (binding.dialogDeudaSimpleTVMontoParcialField as TextInputEditText).clearText()
                }
            }

            7 -> {
                // The fragment's delegate value is cast to PagoTarjetasViewModel in each branch
                // below.
                val pagosDelegate = (target as PagoTarjetaTitularMismoFragment).pagoTarjetasViewModelDelegate
                // Ids are checked in order: -1 or any of the three fixed amounts passes false,
                // Otro passes true, and any other id leaves the view model untouched.
                if (checkedId == -1 ||
                    checkedId == ResourceIds.pagoTarjetaTitularMismoMontoMinimo ||
                    checkedId == ResourceIds.pagoTarjetaTitularMismoMontoUltima ||
                    checkedId == ResourceIds.pagoTarjetaTitularMismoMontoActual
                ) {
                    // Sin selección o monto mínimo/último/actual
                    (pagosDelegate.value as PagoTarjetasViewModel).forceOtroMontoMutable.m(false)
                } else if (checkedId == ResourceIds.pagoTarjetaTitularMismoMontoOtro) {
                    // Se eligió otro monto
                    (pagosDelegate.value as PagoTarjetasViewModel).forceOtroMontoMutable.m(true)
                }
            }

            else -> {
                // Every kind outside 0 to 7 lands here, so this branch expects the notification
                // filter dialog.
                val dialog = target as CentroNotificacionesFragment.FiltroNotificacionesDialogFragment
                // Read and unread map to their own filters; any other id, including -1, falls back
                // to TODAS.
                val filtro = when (checkedId) {
                    ResourceIds.filtroNotificacionesLeidas -> Notificacion.TipoFiltro.LEIDAS
                    ResourceIds.filtroNotificacionesNoLeidas -> Notificacion.TipoFiltro.NO_LEIDAS
                    else -> Notificacion.TipoFiltro.TODAS
                }
                // Hands the dialog, its REQUEST_KEY and the filter, stored under
                // RESULT_KEY_FILTRO, to com.bumptech.glide.d_2.u.
                com.bumptech.glide.d_2.u(
                    dialog,
                    CentroNotificacionesFragment.FiltroNotificacionesDialogFragment.REQUEST_KEY,
                    Closeables.bundleOf(
                        CentroNotificacionesFragment.FiltroNotificacionesDialogFragment.RESULT_KEY_FILTRO to filtro
                    )
                )
            }
        }
    }
}
