/*
 * Serves as the click callback of the Simple TV payment form. The mode chooses between loading the
 * beneficiary directory and submitting the card number for a debt query. Both paths move focus to
 * the root view and call mainViewModel.ejecutarComandoSinAccion with the BANCA_MOVIL_NACIONAL
 * service, passing a lambda that starts the matching BribeRaViewModel load. The submit path marks
 * field errors on the form and warns a guest user who has no beneficiary. It sends the command
 * only when every check passes.
 */
package app.dispatch2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dialog.AppUtils
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment

/**
 * Handler para click del botón en Simple TV
 * Mode 0: solicita el comando "LDIR"
 * Otro mode: valida cuenta origen y número de tarjeta y solicita el comando "CSTV"
 */
class SimpleTVClickHandler(
    private val fragment: PagoServicioSimpleTVFragment,
    private val usuario: Usuario,
    private val mode: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                // Focus moves to the root before the command runs, so no form field keeps it.
                fragment.binding.root.requestFocus()
                fragment.mainViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "LDIR",
                    fragment.requireActivity(),
                    { fragment.bribeRaViewModel.cargarDirectorio(usuario, fragment.tipo); Unit }
                )
            }
            else -> {
                with(fragment.binding) {
                    val cuentaOrigenSinSeleccion = cuentaOrigenSpinner.hasNoSelection()
                    val strCuentaOrigen = if (cuentaOrigenSinSeleccion) {
                        this@SimpleTVClickHandler.fragment.getString(R.string.pago_servicio_simple_tv_spinner_cuenta_origen_error_no_seleccionada)
                    } else ""
                    var strContrato = ""
                    // true cuando el número de tarjeta tiene error
                    var contratoOk = false

                    // The card number is read as raw text with no trimming, so surrounding spaces
                    // count toward its length.
                    val numeroContrato = numeroTarjetaField.text.toString()
                    val longitudCodigo = this@SimpleTVClickHandler.fragment
                        .requireContext().resources.getInteger(R.integer.tarjeta_simple_tv_len)

                    // The card number is checked in order: blank first, then too short. With a
                    // length resource of 10, "" gets the empty error, a 9-character entry gets the
                    // length error with 10 formatted in, and 10 or more characters pass.
                    when {
                        numeroContrato.isBlank() -> {
                            contratoOk = true
                            strContrato = this@SimpleTVClickHandler.fragment.getString(R.string.pago_servicio_simple_tv_edittext_numero_tarjeta_error_vacio)
                        }
                        numeroContrato.length < longitudCodigo -> {
                            contratoOk = true
                            strContrato = this@SimpleTVClickHandler.fragment
                                .getString(R.string.pago_servicio_simple_tv_edittext_numero_tarjeta_error_longitud, longitudCodigo)
                        }
                    }

                    // This local usuario is the current user from mainViewModel and shadows the
                    // constructor's usuario. The CSTV call below uses the constructor's usuario
                    // explicitly.
                    val usuario = this@SimpleTVClickHandler.fragment.mainViewModel.usuarioActual()
                    // For a guest user any card-number error is dropped, so neither the field
                    // error nor the keyboard focus appears for guests.
                    contratoOk = contratoOk && !usuario.isInvitado

                    // Errors are switched off again on fields that now pass, but messages are set
                    // only on the fields that fail.
                    cuentaOrigenSpinner.isErrorEnabled = cuentaOrigenSinSeleccion
                    numeroTarjetaLayout.isErrorEnabled = contratoOk

                    var focusView: TextInputEditText? = null

                    if (contratoOk) {
                        numeroTarjetaLayout.error = strContrato
                        focusView = numeroTarjetaField
                    }

                    if (cuentaOrigenSinSeleccion) {
                        cuentaOrigenSpinner.error = strCuentaOrigen
                    }

                    // Only a card-number error takes focus and opens the keyboard; a spinner error
                    // alone does not.
                    focusView?.let { AppUtils.focusAndShowKeyboard(it) }

                    // A guest must have a beneficiary selected in the view model, otherwise a
                    // warning is shown whose tag includes the fragment's service method.
                    val beneficiarioNoSeleccionado = usuario.isInvitado &&
                            this@SimpleTVClickHandler.fragment.bribeRaViewModel.beneficiario.value == null
                    if (beneficiarioNoSeleccionado) {
                        DialogHelper.showWarning(
                            this@SimpleTVClickHandler.fragment.requireActivity(),
                            "${PagoServicioSimpleTVFragment.TAG}:${this@SimpleTVClickHandler.fragment.tipo.metodo}_beneficiario_no_seleccionado",
                            this@SimpleTVClickHandler.fragment.getString(R.string.error_invitado_beneficiario_no_seleccionado)
                        )
                    }

                    // When the card field did not take focus, focus returns to the root.
                    if (!contratoOk) {
                        this@SimpleTVClickHandler.fragment.binding.root.requestFocus()
                    }

                    // The command is sent only when the account is selected, the card number
                    // passes and no guest is missing a beneficiary. The lambda captures the
                    // validated numeroContrato.
                    if (!cuentaOrigenSinSeleccion && !contratoOk && !beneficiarioNoSeleccionado) {
                        this@SimpleTVClickHandler.fragment.binding.root.requestFocus()
                        this@SimpleTVClickHandler.fragment.mainViewModel.ejecutarComandoSinAccion(
                            TipoServicio.BANCA_MOVIL_NACIONAL,
                            "CSTV",
                            this@SimpleTVClickHandler.fragment.requireActivity(),
                            { this@SimpleTVClickHandler.fragment.bribeRaViewModel.consultarDeudaSimpleTV(this@SimpleTVClickHandler.usuario, numeroContrato); Unit }
                        )
                    }
                }
            }
        }
    }
}
