/*
 * Reacts to selections in the third-party charge form's dropdowns, with one behaviour per
 * caseIndex: 0 handles the source account, 1 the payment method, 2 the approval method, and any
 * other index the identification type. Each branch reads the item and updates views through the
 * private binding aliases at the end. Cases 1 and 3 also call back into the fragment. All state
 * lives on the fragment and its binding.
 */
package app.cobro.inmediato

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.extensions.clearText
import app.extensions.getHtmlText
import app.extensions.parseAmount
import app.resources2.StringResources
import app.ui.binding.CobroInmediatoTercerosBinding
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

class CobroTercerosSpinnerListener(
    val fragment: CobroInmediatoTercerosFragment,
    val caseIndex: Int
) : OnSpinnerItemSelectedListener {

    override fun onItemSelected(
        dropdown: CustomMaterialSpinnerDropdown,
        item: Any
    ) {
        when (caseIndex) {
            0 -> {
                val tvSaldoCuentaOrigen = fragment.binding.tvSaldoCuentaOrigen
                // Any item that is not a CuentaBancaria hides the balance line.
                if (item is CuentaBancaria) {
                    tvSaldoCuentaOrigen.setVisibility(View.VISIBLE)
                    // Formats the available balance with its currency and inserts it into the
                    // saldo_cuenta_origen HTML string.
                    tvSaldoCuentaOrigen.text = fragment.getHtmlText(StringResources.saldo_cuenta_origen, item.getSaldoDisponible().formateadoConMoneda())
                } else {
                    tvSaldoCuentaOrigen.setVisibility(View.GONE)
                }
            }
            1 -> {
                val ibSaldoCuentaContactos = fragment.binding.ibSaldoCuentaContactos
                ibSaldoCuentaContactos.requestFocus()
                Log.d(CobroInmediatoTercerosFragment.logTag, "(InstrumentoInmediato) onItemSelected: " + item)
                // as? turns any item that is not a Metodo into null, and the steps below treat
                // null as no method chosen.
                val metodo = item as? InstrumentoInmediato.Metodo
                val justMetodoChange = false
                // Reloads the bank dropdown for the chosen method, passing false for
                // justMetodoChange.
                fragment.loadBancosDropdown(justMetodoChange, metodo)
                // Ajusta el ancho del contenedor de cuenta/teléfono
                val containerCuentaCuandroCelular = fragment.binding.containerCuentaCuandroCelular
                var params = containerCuentaCuandroCelular.getLayoutParams() as ConstraintLayout.LayoutParams
                // In ConstraintLayout, 0 means MATCH_CONSTRAINT, so for TELEFONO the container
                // stretches between its constraints. Every other item, null included, gets wrap
                // content.
                val constraintMatchParent =
                    if (item == InstrumentoInmediato.Metodo.TELEFONO) 0
                    else ConstraintLayout.LayoutParams.WRAP_CONTENT

                params.width = constraintMatchParent
                containerCuentaCuandroCelular.setLayoutParams(params)
                // Ajusta el visible del contenedor de referencia cuadrante
                val tlCuentaCuadrante = fragment.binding.tlCuentaCuadrante
                // CUENTA shows only the account layout and TELEFONO only the phone group; with no
                // method, both are gone.
                tlCuentaCuadrante.setVisibility( if(metodo == InstrumentoInmediato.Metodo.CUENTA) View.VISIBLE else View.GONE )
                // Ajusta el visible del contenedor de número de teléfono celular
                val tlCuentaCelular = fragment.binding.tlCuentaCelular
                // Tests item rather than metodo, with the same outcome, because metodo is just
                // item cast to Metodo.
                tlCuentaCelular.setVisibility( if(item == InstrumentoInmediato.Metodo.TELEFONO) View.VISIBLE else View.GONE )
                // Oculta error
                tlCuentaCuadrante.isErrorEnabled = false
                fragment.binding.tlNumeroCelular.isErrorEnabled = false
                // Habilita el botón sólo si hay un instrumento seleccionado
                fragment.binding.btnContactos.isEnabled = metodo != null
                // Moving focus down from the bank dropdown goes to the field that matches the
                // method. With no method, there is no next-down target.
                fragment.binding.spinnerBanco.nextFocusDownId =
                    when (metodo) {
                        InstrumentoInmediato.Metodo.CUENTA -> fragment.binding.etCuentaCuadrante.id
                        InstrumentoInmediato.Metodo.TELEFONO -> fragment.binding.etNumeroCelular.id
                        null -> View.NO_ID
                    }
            }
            2 -> {
                Log.d(CobroInmediatoTercerosFragment.logTag, "(Cobro.MetodoAprobacion) onItemSelected: " + item)
                val metodoAprobacion = item as? Cobro.MetodoAprobacion
                // Only CODIGO_AUT switches the button to the request-code label. Any other item,
                // null included, gets the continue label.
                fragment.binding.btnContinuar.text = when (metodoAprobacion) {
                    Cobro.MetodoAprobacion.CODIGO_AUT ->
                        fragment.getString(StringResources.cobro_inmediato_terceros_boton_solicitar_codigo)
                    else ->
                        fragment.getString(StringResources.cobro_inmediato_terceros_boton_continuar)
                }
            }
            else -> {
                Log.d(CobroInmediatoTercerosFragment.logTag, "(Identificacion.Tipo) onItemSelected: " + item)
                // This is a hard cast: the branch expects Identificacion.Tipo items and throws
                // ClassCastException for anything else.
                val tipo = item as Identificacion.Tipo
                fragment.binding.etCuentaCuandroBanco.setHint(tipo.literal.toString())

                // Blank text becomes null, which skips the amount check below.
                val montoText =
                    fragment.binding.etCuentaTelefonoBanco.text.toString()
                        .takeIf { !it.isBlank() }

                // Clears the amount field when validarMontoMaximo rejects the parsed value.
                if ( (montoText != null) && !fragment.validarMontoMaximo(montoText.parseAmount())) {
                    fragment.binding.etCuentaTelefonoBanco.clearText()
                }

            }
        }
    }
}

/** The form's views under the names this listener gives them. */
private val CobroInmediatoTercerosBinding.tvSaldoCuentaOrigen get() = saldoCuenta
/**
 * ibSaldoCuentaContactos and btnContactos both resolve to botonDirectorio, so the view that case 1
 * focuses is the one it enables or disables.
 */
private val CobroInmediatoTercerosBinding.ibSaldoCuentaContactos get() = botonDirectorio
/**
 * containerCuentaCuandroCelular and tlNumeroCelular both resolve to numeroTelefonoLayout, so case
 * 1 resizes and clears errors on the same layout.
 */
private val CobroInmediatoTercerosBinding.containerCuentaCuandroCelular get() = numeroTelefonoLayout
private val CobroInmediatoTercerosBinding.tlCuentaCuadrante get() = cuentaDeudorLayout
private val CobroInmediatoTercerosBinding.tlCuentaCelular get() = grupoTelefono
private val CobroInmediatoTercerosBinding.tlNumeroCelular get() = numeroTelefonoLayout
private val CobroInmediatoTercerosBinding.btnContactos get() = botonDirectorio
private val CobroInmediatoTercerosBinding.spinnerBanco get() = bancoOrigenSpinner
private val CobroInmediatoTercerosBinding.etCuentaCuadrante get() = cuentaDeudorField
private val CobroInmediatoTercerosBinding.etNumeroCelular get() = numeroTelefonoField
private val CobroInmediatoTercerosBinding.btnContinuar get() = botonContinuar
private val CobroInmediatoTercerosBinding.etCuentaCuandroBanco get() = identificacionField
private val CobroInmediatoTercerosBinding.etCuentaTelefonoBanco get() = montoField
