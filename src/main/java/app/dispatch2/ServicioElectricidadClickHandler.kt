/*
 * Handles clicks on the electricity payment screen, according to the mode given at construction.
 * Mode 0 runs the LDIR command and then asks the BribeRa view model to load the directory for the
 * user and the fragment's tipo. Any other mode checks the origin account, the contract number and,
 * for guests, the selected beneficiary, showing every error it finds in one pass. Only when all
 * checks pass does it run PSEL and then query the debt of the typed contract.
 */
package app.dispatch2

import android.view.View
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.resources2.DimenIds
import app.resources2.StringResources
import com.google.android.material.textfield.TextInputEditText
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioElectricidadFragment

/** Click handler: mode 0 runs the LDIR command; otherwise validates the form and runs PSEL. */
internal class ServicioElectricidadClickHandler(
    private val fragment: PagoServicioElectricidadFragment, private val usuario: Usuario,
    private val mode: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (mode) {
            // The directory (LDIR, ElectricityPaymentLambda action 1) waits for the beneficiaries part.
            0 -> {
                fragment.binding.layout.requestFocus()
                // LDIR, then the directory of electricity contracts (ElectricityPaymentLambda mode 1).
                fragment.activityViewModel.ejecutarComandoSinAccion(
                    TipoServicio.BANCA_MOVIL_NACIONAL,
                    "LDIR",
                    fragment.requireActivity(), { fragment.bribeRaViewModel.cargarDirectorio(usuario, fragment.tipo); Unit }
                )
            }

            else -> {
                val dropndownCuenta = fragment.binding.sourceAccountSpinner
                val dropndownContrato = fragment.binding.numberLayout

                val contratoInv: Boolean
                val mensajeLongitud: String
                // Here contratoInv records that no origin account is selected, and mensajeLongitud
                // holds the text of that account error.
                if (dropndownCuenta.hasNoSelection()) {
                    contratoInv = true
                    mensajeLongitud =
                        fragment.getString(StringResources.pago_servicio_electricidad_spinner_cuenta_origen_error_no_seleccionada)
                } else {
                    contratoInv = false
                    mensajeLongitud = ""
                }

                val etContrato = fragment.binding.numberField
                val textoContrato = etContrato.text.toString()
                val llamarService: Boolean
                val mensajeCuenta: String

                // The contract number is checked for blankness first, then against the
                // contrato_electricidad_len integer resource. If that length were 12, a
                // 10-character entry would get the length message formatted with 12, while a
                // 12-character entry would pass.
                when {
                    textoContrato.isBlank() -> {
                        llamarService = true
                        mensajeCuenta =
                            fragment.getString(StringResources.pago_servicio_electricidad_edittext_numero_contrato_error_vacio)
                    }

                    textoContrato.length < fragment.resources
                        .getInteger(DimenIds.contrato_electricidad_len) -> {
                        llamarService = true
                        mensajeCuenta = fragment.getString(
                            StringResources.pago_servicio_electricidad_edittext_numero_contrato_error_longitud,
                            fragment.resources.getInteger(DimenIds.contrato_electricidad_len)
                        )
                    }

                    else -> {
                        llamarService = false
                        mensajeCuenta = ""
                    }
                }
                val usuarioActual = fragment.activityViewModel.usuarioActual()
                // Contract errors count only for non-guests. A guest with a blank contract gets no
                // contract error and is stopped only by the beneficiary check below.
                val editableContrato =
                    llamarService && !usuarioActual.isInvitado

                dropndownCuenta.setErrorEnabled(contratoInv)
                dropndownContrato.setErrorEnabled(editableContrato)

                val error: TextInputEditText?
                if (editableContrato) {
                    dropndownContrato.setError(mensajeCuenta)
                    error = etContrato
                } else error = null

                if (contratoInv)
                    dropndownCuenta.setError(mensajeLongitud)


                if (error != null) AppUtils.focusAndShowKeyboard(error)

                // Guests must have a beneficiary selected before paying
                val error2: Boolean
                // The warning key joins the fragment TAG with tipo.metodo, so each electricity
                // payment type gets its own key.
                if (usuarioActual.isInvitado &&
                    fragment.bribeRaViewModel.beneficiario.value == null
                ) {
                    DialogHelper.showWarning(
                        fragment.requireActivity(),
                        PagoServicioElectricidadFragment.TAG + ":" +
                                fragment.tipo.metodo +
                                "_beneficiario_no_seleccionado",
                        fragment.getString(StringResources.error_invitado_beneficiario_no_seleccionado)
                    )
                    error2 = true
                } else error2 = false

                // Without a shown contract error, focus returns to the layout even when other
                // checks fail.
                if (!editableContrato) fragment.binding.layout.requestFocus()

                // PSEL runs only when an account is selected, no contract error is shown and a
                // guest has a beneficiary. Otherwise, the errors shown above are the only result
                // of the click.
                if (!contratoInv && !editableContrato && !error2) {
                    fragment.binding.layout.requestFocus()
                    // ElectricityPaymentLambda action 0: the debt of the contract typed, read now.
                    fragment.activityViewModel.ejecutarComandoSinAccion(
                        TipoServicio.BANCA_MOVIL_NACIONAL,
                        "PSEL",
                        fragment.requireActivity(),
                        accion = { fragment.bribeRaViewModel.consultarDeuda(usuario, fragment.binding.numberField.text.toString(), fragment.tipo) }
                    )
                }

            }
        }
    }
}
