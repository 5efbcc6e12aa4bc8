/*
 * Handles the two buttons of the Netuno service payment screen, choosing the action from the
 * accion value fixed at construction. Action 0 hands a directory-loading task to
 * ejecutarComandoSinAccion under the code LDIR. Every other action validates the source account,
 * the identification type and the identification number, and shows errors on the fragment's
 * binding. Guest users are checked for a selected beneficiary instead of seeing identification
 * errors. Only when no shown error remains does it hand an account query to
 * ejecutarComandoSinAccion under the code CNTU.
 */
package app.dispatch2

import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment

/**
 * Reads the fragment's binding and view models on every click, so the fragment's view must still
 * exist when a click arrives.
 */
class PagoServicioNetunoClickListener(val fragment: PagoServicioNetunoFragment, val usuario: Usuario, val accion: Int) : Function1<View,Unit> {

    override fun invoke(vistaBoton: View) {
            when (accion) {
                // Moving focus to the root layout first takes it off any text field before the
                // directory command is started.
                0 -> {
                    fragment.binding.layout.requestFocus()
                    fragment.bancaMovilViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "LDIR", fragment.requireActivity(), { fragment.bribeRaViewModel.cargarDirectorio(usuario, fragment.tipo); Unit })
                }
                else -> {
                    // An unselected source account is an error for every user, guests included.
                    val camposInvalidos = fragment.binding.cuentaOrigenSpinner.hasNoSelection()
                    val errCuentaOrigenMostrado = camposInvalidos
                    var errCuentaOrigen = ""
                    if (camposInvalidos) {
                        errCuentaOrigen = fragment.getString(R.string.pago_servicio_netuno_spinner_cuenta_origen_error_no_seleccionada)
                    }
                    // requireItemSeleccionado is trusted to return an item, and the two checks
                    // below throw instead of showing an error when that item is not an Objeto that
                    // holds an Identificacion.Tipo.
                    val itemSeleccionado = fragment.binding.tipoIdentificacionSpinner.requireItemSeleccionado()
                    if (itemSeleccionado is CustomSpinnerTextView.Item.Objeto<*>) {
                        val datos = itemSeleccionado.datos
                        if (datos is Identificacion.Tipo) {
                            val tipoId = itemSeleccionado.datos
                            val literalId = tipoId.literal
                            val identificacion = fragment.binding.identificacionField.text.toString()
                            // The minimum length comes from an integer resource, so it can change
                            // by configuration without changing this code.
                            val longMin = fragment.resources.getInteger(R.integer.identificacion_len_min)
                            var msgErrIdentificacion = ""
                            val identificacionVacia = identificacion.isBlank()
                            var errIdentificacionMostrado = identificacionVacia
                            if (identificacionVacia) {
                                msgErrIdentificacion = fragment.getString(R.string.pago_servicio_netuno_edittext_identificacion_error_vacio)
                            } else {
                                // This check runs only on non-blank text. For example, with a
                                // minimum of 6, the text "12345" shows the length error and the
                                // format check is skipped.
                                if (identificacion.length < longMin) {
                                    msgErrIdentificacion = fragment.getString(R.string.pago_servicio_netuno_edittext_identificacion_error_longitud, longMin)
                                    errIdentificacionMostrado = true
                                } else {
                                    // The type's literal is put in front of the typed number and
                                    // the whole string is parsed; getting the Identificacion.NULL
                                    // sentinel back counts as a format error.
                                    if (Identificacion.parse(literalId + identificacion) == Identificacion.NULL) {
                                        msgErrIdentificacion = fragment.getString(R.string.pago_servicio_netuno_edittext_identificacion_error_formato)
                                        errIdentificacionMostrado = true
                                    } else {
                                        errIdentificacionMostrado = false
                                    }
                                }
                            }
                            val usuarioActual = fragment.bancaMovilViewModel.usuarioActual()
                            var mostrarErrorIdentificacion = false
                            if (errIdentificacionMostrado) {
                                // For a guest, an invalid identification never shows an error and
                                // never blocks the request; the beneficiary check below is the
                                // guest's check instead.
                                mostrarErrorIdentificacion = !usuarioActual.isInvitado
                            }
                            // Error flags are set on every click, so a field that is now valid
                            // loses the error it showed on an earlier click.
                            fragment.binding.cuentaOrigenSpinner.setErrorEnabled(errCuentaOrigenMostrado)
                            fragment.binding.identificacionLayout.setErrorEnabled(mostrarErrorIdentificacion)
                            var focusView: TextInputEditText? = null
                            // Setting the message after enabling the error makes the layout show
                            // the latest message for the failure just found.
                            if (mostrarErrorIdentificacion) {
                                fragment.binding.identificacionLayout.setError(msgErrIdentificacion)
                                focusView = fragment.binding.identificacionField
                            }
                            if (errCuentaOrigenMostrado) {
                                fragment.binding.cuentaOrigenSpinner.setError(errCuentaOrigen)
                            }
                            // The keyboard opens only for the identification field, because the
                            // spinner error gets no focus.
                            if (focusView != null) {
                                AppUtils.focusAndShowKeyboard(focusView)
                            }
                            var errBeneficiarioVisible = false
                            if (usuarioActual.isInvitado) {
                                if (fragment.bribeRaViewModel.beneficiario.value == null) {
                                    errBeneficiarioVisible = true
                                    // The dialog tag joins the fragment TAG, the service method
                                    // and a fixed suffix, so each tipo has its own warning tag.
                                    DialogHelper.showWarning(fragment.requireActivity(), PagoServicioNetunoFragment.TAG + ":" + fragment.tipo.metodo + "_beneficiario_no_seleccionado", fragment.getString(R.string.error_invitado_beneficiario_no_seleccionado))
                                } else {
                                    errBeneficiarioVisible = false
                                }
                            } else {
                                errBeneficiarioVisible = false
                            }
                            // When no identification error is shown, focus goes back to the root
                            // layout so that no field keeps the cursor.
                            if (mostrarErrorIdentificacion == false) {
                                fragment.binding.layout.requestFocus()
                            }
                            // All three error flags must be false; the source-account error
                            // applies to every user, the identification error to non-guests only,
                            // and the beneficiary error to guests only.
                            if (!errCuentaOrigenMostrado && !mostrarErrorIdentificacion && !errBeneficiarioVisible) {
                                fragment.binding.layout.requestFocus()
                                // The identification is parsed again from the same literal and
                                // text when the query lambda is built, rather than reusing the
                                // value checked above.
                                fragment.bancaMovilViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "CNTU", fragment.requireActivity(), { fragment.bribeRaViewModel.consultarCuentasNetuno(usuario, Identificacion.parse(literalId + identificacion)); Unit })
                            }
                        } else {
                            // The message names the expected type, Identificacion.Tipo, and not
                            // the type actually found in the item.
                            throw IllegalArgumentException("Tipo de dato incompatible: " + Identificacion.Tipo::class.java.getSimpleName())
                        }
                    } else {
                        throw ClassCastException("El item seleccionado no es un Objeto")
                    }
                }
            }
    }

}
